/*
 * Stand-in for org.glite.security.delegation.GrDProxyDlgeeOptions (delegation library,
 * not served by a registry): the delegatee properties, such as stubs/dlgee.properties.
 */
package org.glite.security.delegation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GrDProxyDlgeeOptions {

    private final Properties props = new Properties();

    public GrDProxyDlgeeOptions(String file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            props.load(in);
        } finally {
            in.close();
        }
    }

    public String getDlgeeDN() {
        return props.getProperty("dlgeeDN");
    }

    public String getDlgeeOrganization() {
        return props.getProperty("dlgeeOrganization");
    }

    public String getDlgeeOrgUnit() {
        return props.getProperty("dlgeeOrgUnit");
    }

    public String getDlgeeCommonName() {
        return props.getProperty("dlgeeCommonName");
    }

    public String getDlgeeCountry() {
        return props.getProperty("dlgeeCountry");
    }

    public String getDlgeeEmail() {
        return props.getProperty("dlgeeEmail");
    }

    public String getDlgeeProxyFile() {
        return props.getProperty("dlgeeProxyFile");
    }

    public String getDlgeeStorageFactory() {
        return props.getProperty("dlgeeStorageFactory");
    }

    /** The folder where delegated proxies are stored. */
    public String getDlgeeStorage() {
        return props.getProperty("dlgeeStorage");
    }
}
