#!/usr/bin/env bash
# Starts the Cosmos DB stand-in (server.js before the npm package @vercel/cosmosdb-server, pinned) on
# 127.0.0.1:PORT without TLS, in the background, installing it first when needed, then seeds it.
# Usage: bash stubs/start.sh [PORT]   (default 8081). Does nothing but seed when it already runs.
set -euo pipefail
cd "$(dirname "$0")"
PORT="${1:-8081}"
[ -d node_modules/@vercel/cosmosdb-server ] || npm ci --no-audit --no-fund >/dev/null
if ! curl -s -o /dev/null "http://127.0.0.1:$PORT/"; then
  nohup node server.js "$PORT" >"/tmp/cosmosdb-stand-in-$PORT.log" 2>&1 &
  for _ in $(seq 1 50); do curl -s -o /dev/null "http://127.0.0.1:$PORT/" && break; sleep 0.2; done
fi
node seed.js "$PORT"
