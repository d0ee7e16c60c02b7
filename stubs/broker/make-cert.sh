#!/usr/bin/env bash
# Makes the broker stand-in's TLS key pair (target/stub-broker/broker.p12) and the app's trust
# store res/raw/cacerts (password "changeit") that trusts it, with the JDK's keytool. Both are
# made together, so the trust store always matches the key; neither is committed.
set -euo pipefail
base=$(cd "$(dirname "$0")/../.." && pwd)
out=$base/target/stub-broker
raw=$base/src/main/res/raw
mkdir -p "$out" "$raw"
if [ -f "$out/broker.p12" ] && [ -f "$raw/cacerts" ] && [ "$raw/cacerts" -nt "$out/broker.p12" ]; then
  exit 0
fi
rm -f "$out/broker.p12" "$out/broker.crt" "$raw/cacerts"
keytool -genkeypair -alias broker -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=127.0.0.1" -ext "SAN=ip:127.0.0.1,dns:localhost" \
  -storetype PKCS12 -keystore "$out/broker.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias broker -keystore "$out/broker.p12" -storepass changeit -rfc -file "$out/broker.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias broker -file "$out/broker.crt" \
  -storetype PKCS12 -keystore "$raw/cacerts" -storepass changeit >/dev/null 2>&1
