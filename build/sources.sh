#!/usr/bin/env bash
# Copies src/main/java to $TARGET/app-src, less the files and folders that build/excluded.txt lists
# (paths relative to src/main/java; '#' starts a comment), or the list that $EXCLUDED names. Run by
# exec-maven-plugin at generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=${TARGET:-target}/app-src
rm -rf "$OUT"; mkdir -p "$OUT"
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) \
  | awk 'NR == FNR { sub(/#.*/, ""); gsub(/[ \t\/]+$/, ""); if ($0 != "") skip[$0] = 1; next }
         { p = $0; while (1) { if (p in skip) next; if (p !~ /\//) break; sub(/\/[^\/]*$/, "", p) } print }' \
    "${EXCLUDED:-build/excluded.txt}" - \
  | while read -r f; do mkdir -p "$OUT/$(dirname "$f")"; cp "src/main/java/$f" "$OUT/$f"; done
echo "app-sources: $(find "$OUT" -type f | wc -l) files"
