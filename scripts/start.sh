#!/usr/bin/env bash
# Starts the backend replacement as a process on a free loopback port, then launches the app's
# launcher under Robolectric against it and prints what the screens show.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
log=target/backend.log
java -cp "target/test-classes:target/classes:$(cat target/cp.txt)" vchat.server.BackendServer 0 > "$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 50); do grep -q "listening on" "$log" && break; sleep 0.2; done
url=$(sed -n 's/.*listening on //p' "$log")
echo "backend replacement: $url"
mvn -B -q surefire:test -Dtest=LauncherTest -Dserver.url="$url" -DtrimStackTrace=true \
  2>&1 | grep -v "Robolectric\] WARN"
