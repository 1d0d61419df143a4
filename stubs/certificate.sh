#!/usr/bin/env bash
# Makes the stand-in web service's self-signed certificate for shop.example and store.example
# (target/stub/server.p12, used by ShopService) and a trust store holding it
# (target/stub/trust.p12), which the JVM that runs the app is given as javax.net.ssl.trustStore.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=target/stub
if [ -f "$dir/trust.p12" ]; then exit 0; fi
mkdir -p "$dir"
keytool -genkeypair -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -alias shop \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=shop.example \
    -ext SAN=dns:shop.example,dns:store.example >/dev/null 2>&1
keytool -exportcert -keystore "$dir/server.p12" -storepass changeit -alias shop -file "$dir/shop.cer" >/dev/null 2>&1
keytool -importcert -noprompt -keystore "$dir/trust.p12" -storetype PKCS12 -storepass changeit \
    -alias shop -file "$dir/shop.cer" >/dev/null 2>&1
