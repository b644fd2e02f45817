#!/usr/bin/env bash
# Compiles the tree (minus the pom's pending files) in a private build folder, for parallel work:
#   bash build/check.sh [NAME]   -> /tmp/check-NAME (default: shared)
cd "$(dirname "$0")/.." && mvn -B -q -o compile -Dbuild.dir=/tmp/check-${1:-shared} 2>&1 \
  | grep -v 'nothing matches overlay' | sed 's|/tmp/check-[^/]*/build-src/|src: |'
