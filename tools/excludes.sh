#!/usr/bin/env bash
# While the tree does not all compile: finds the files that still fail (../shared/tools/frontier.py)
# and writes them into pom.xml's compiler <excludes>. Run after `mvn generate-sources`.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -ntp -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >/dev/null
cp="$(cat target/classpath.txt):$(ls target/aar-jars/*.jar | tr '\n' ':')"
python3 ../shared/tools/frontier.py --cp "$cp" --src src/main/java --gen target/generated-sources/r --gen stubs/java \
  --out target/excluded.txt --errors target/errors.txt
python3 - <<'PY'
import re
files = open("target/excluded.txt").read().split()
block = "".join(f"            <exclude>{f}</exclude>\n" for f in files)
pom = open("pom.xml").read()
pom = re.sub(r"(<!-- BEGIN excludes -->\n).*?(\s*<!-- END excludes -->)", lambda m: m.group(1) + block.rstrip("\n") + m.group(2), pom, flags=re.S)
open("pom.xml", "w").write(pom)
PY
