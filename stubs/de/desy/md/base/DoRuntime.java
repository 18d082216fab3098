/*
 * Stand-in for de.desy.md.base.DoRuntime, which no registry serves;
 * FcSoapBindingImpl only imports it.
 */
package de.desy.md.base;

public class DoRuntime {
}
