#!/usr/bin/env bash
# Compiles the build (one Maven run at a time) and prints the compiler's errors.
cd "$(dirname "$0")/.."
flock /tmp/tester-mvn.lock bash -c '
mvn -B -o compile > /tmp/check.log 2>&1; rc=$?
grep -E "^\[ERROR\]|^e: " /tmp/check.log | sed "s|file://$PWD/target/app-src/|src/main/java/|" | head -300
echo "exit $rc (full log: /tmp/check.log)"'
