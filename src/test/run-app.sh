#!/usr/bin/env bash
# The start command: builds, then runs LaunchMain (the stand-in server on 127.0.0.1, the app's server
# setting pointed at it, the app on Robolectric as the device), which reads commands on standard input.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.kto.gysg.LaunchMain
