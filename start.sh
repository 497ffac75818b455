#!/bin/bash
# The start: builds the app, then runs it under Robolectric (the host) through
# com.talrobex.dualspace.Launch. Arguments: host APK files to install on the device first.
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt
java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/cp.txt)" \
    com.talrobex.dualspace.Launch "$@"
