#!/bin/sh
# Stand-in for the grid CA: makes, with keytool, a test CA and in certs/ (or the folder
# given) the user's certificate and key (user.p12), the server's HTTPS key store
# (server.p12, CN=localhost) and the trust store holding the CA (truststore.p12).
# Every password is "changeit". Does nothing when the trust store is there already.
set -e
dir=${1:-certs}
[ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
kt() { keytool -noprompt -storepass changeit -keypass changeit "$@"; }
kt -genkeypair -keystore "$dir/ca.p12" -alias ca -keyalg RSA -dname "CN=Test Grid CA,O=Grid,C=DE" -ext bc:c -validity 3650
kt -exportcert -keystore "$dir/ca.p12" -alias ca -rfc -file "$dir/ca.pem"
for who in "user|CN=Test User,O=Grid Users,C=DE|" "server|CN=localhost,O=Grid Services,C=DE|-ext san=dns:localhost"; do
    name=${who%%|*}; rest=${who#*|}; dn=${rest%%|*}; ext=${rest#*|}
    kt -genkeypair -keystore "$dir/$name.p12" -alias "$name" -keyalg RSA -dname "$dn" -validity 365
    kt -certreq -keystore "$dir/$name.p12" -alias "$name" -file "$dir/$name.csr"
    kt -gencert -keystore "$dir/ca.p12" -alias ca -infile "$dir/$name.csr" -outfile "$dir/$name.pem" -rfc -validity 365 $ext
    kt -importcert -keystore "$dir/$name.p12" -alias ca -file "$dir/ca.pem"
    kt -importcert -keystore "$dir/$name.p12" -alias "$name" -file "$dir/$name.pem"
    kt -delete -keystore "$dir/$name.p12" -alias ca
done
kt -importcert -keystore "$dir/truststore.p12" -alias ca -file "$dir/ca.pem"
