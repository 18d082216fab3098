#!/bin/sh
# Stand-in for the site's getURL script (fc.script.geturl): answers from the catalogue
# file beside it, or the one named by FC_CATALOGUE. For each LFN given it prints its
# L= line, an S= line per SURL and an A= line with FC_SUCCESS, or FC_LFN_NOT_FOUND for
# an LFN the catalogue does not hold. The -p<proxy file> option is accepted and not used.
catalogue=${FC_CATALOGUE:-$(dirname "$0")/catalogue.txt}
for lfn in "$@"; do
    case "$lfn" in -p*) continue ;; esac
    awk -v lfn="$lfn" 'BEGIN { print "L=" lfn; code = "FC_LFN_NOT_FOUND" }
        $1 == lfn { for (i = 2; i <= NF; i++) print "S=" $i; code = "FC_SUCCESS" }
        END { print "A=" code }' "$catalogue" || exit 1
done
