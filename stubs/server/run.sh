#!/usr/bin/env bash
# Starts the stand-in backend (an HTTP proxy on 127.0.0.1:<port>, default 18080) in the foreground.
# Builds it if needed, makes a fresh self-signed certificate for the https hosts the app names and
# puts it into target/truststore.p12 (password changeit), which the test JVM trusts.
# Prints READY once it listens. DES_KEY overrides the password key shared with the app's DesUtil.
set -euo pipefail
cd "$(dirname "$0")"
PORT="${1:-18080}"
T=target
if [ ! -f "$T/classpath.txt" ] || [ -n "$(find src pom.xml -newer "$T/classpath.txt" -print -quit)" ]; then
  mvn -q package -DskipTests >&2
fi
HOSTS="api.portal.example api.directory.example api.company-service.example api.jobs.example api.photos.example api.directory-service.example api.bizdirectory.example api.company-portal.example api.service.example api.service-host.example api.sample-host.example app.update.example"
SAN="$(printf 'dns:%s,' $HOSTS)dns:localhost,ip:127.0.0.1"
rm -f "$T/server.p12" "$T/truststore.p12" "$T/server.pem"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" \
  -ext "SAN=$SAN" -keystore "$T/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >&2 2>/dev/null
keytool -exportcert -rfc -alias standin -keystore "$T/server.p12" -storepass changeit -file "$T/server.pem" >/dev/null 2>&1
keytool -importcert -noprompt -alias standin -file "$T/server.pem" -keystore "$T/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
exec java ${DES_KEY:+-Ddes.key="$DES_KEY"} -cp "$T/classes:$(cat "$T/classpath.txt")" standin.StandInServer "$PORT" seed.json "$T/server.p12"
