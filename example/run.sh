#!/usr/bin/env bash
# Starts the Cosmos DB stand-in (seeded with testdb.people), builds the driver and runs
# example/Example.java against it with the SQL statements given as arguments.
# Usage: bash example/run.sh ["SELECT * FROM people" ...]
set -euo pipefail
cd "$(dirname "$0")/.."
PORT="${COSMOS_PORT:-8081}"
bash stubs/start.sh "$PORT"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" example/Example.java \
  "jdbc:cosmosdb:AccountEndpoint=http://127.0.0.1:$PORT;AccountKey=c3RhbmQtaW4ta2V5;Schema=testdb;UseRidAsPK=false;" "$@"
