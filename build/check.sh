#!/usr/bin/env bash
# Compiles the build (one Maven run at a time per $LOCK) and prints the compiler's errors to $LOG.
cd "$(dirname "$0")/.."
export LOG=${LOG:-/tmp/check.log}
flock ${LOCK:-/tmp/tester-mvn.lock} bash -c '
mvn -B -o compile > $LOG 2>&1; rc=$?
grep -E "^\[ERROR\]|^e: " $LOG | sed "s|file://$PWD/target/app-src/|src/main/java/|" | head -300
echo "exit $rc (full log: $LOG)"'
