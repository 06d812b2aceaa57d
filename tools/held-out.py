#!/usr/bin/env python3
"""Finds which first-commit source files compile, and keeps the pom's held-out list.

  python3 tools/held-out.py            report: files that now compile but are held out, and
                                        files that are in the build but no longer compile
  python3 tools/held-out.py --update   also rewrites the pom's <excludes> to what compiles now
  python3 tools/held-out.py --reasons  prints each held-out file with its first error (README)

It compiles every source file (src/main/java, stubs, the generated R classes) with javac,
holds out the files with errors and repeats until the rest compiles: a file that names a
held-out one is held out too. Run `mvn -q -B compile` once before, for the R classes and the
unpacked AARs.
"""
import os
import re
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
POM = os.path.join(ROOT, 'pom.xml')
SOURCES = ['src/main/java', 'stubs', 'target/generated-sources/r']
EXCLUDES = re.compile(r'(          <excludes>\n)(.*?)(          </excludes>)', re.S)


def class_path():
    out = os.path.join(ROOT, 'target', 'compile-classpath.txt')
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-DincludeScope=compile',
                    '-Dmdep.outputFile=' + out], cwd=ROOT, check=True, stdout=subprocess.DEVNULL)
    return open(out).read().strip() + os.pathsep + os.path.join(ROOT, 'target', 'classes')


def java_files():
    found = []
    for source_root in SOURCES:
        for dirpath, _, names in os.walk(os.path.join(ROOT, source_root)):
            found += [os.path.relpath(os.path.join(dirpath, n), ROOT) for n in names if n.endswith('.java')]
    return found


def fixpoint():
    """(held-out files, first error of each)."""
    cp, files, held, reasons = class_path(), java_files(), set(), {}
    work = os.path.join(ROOT, 'target', 'held-out')
    os.makedirs(work, exist_ok=True)
    while True:
        with open(os.path.join(work, 'files.txt'), 'w') as listing:
            listing.write('\n'.join(f for f in files if f not in held))
        result = subprocess.run(
            ['javac', '-J-Xmx3g', '-nowarn', '-encoding', 'UTF-8', '-source', '8', '-target', '8',
             '-proc:none', '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW',
             '-d', os.path.join(work, 'classes'), '-cp', cp, '-sourcepath', os.path.join(work, 'none'),
             '@' + os.path.join(work, 'files.txt')], cwd=ROOT, capture_output=True, text=True)
        bad = {}
        for m in re.finditer(r'^(\S+\.java):(\d+): error: (.*)\n(?:.*\n){2}(?:\s+symbol:\s+(.*)\n)?', result.stderr, re.M):
            bad.setdefault(os.path.relpath(os.path.join(ROOT, m.group(1)), ROOT),
                           m.group(3) + (': ' + m.group(4) if m.group(4) else ''))
        if not bad:
            if result.returncode:
                sys.exit(result.stderr[-5000:])
            return held, reasons
        held |= set(bad)
        reasons.update(bad)


def main():
    pom = open(POM).read()
    listed = set('src/main/java/' + e for e in re.findall(r'<exclude>(.*?)</exclude>', EXCLUDES.search(pom).group(2)))
    held, reasons = fixpoint()
    if '--reasons' in sys.argv:
        for path in sorted(held):
            print('%s\t%s' % (path[len('src/main/java/'):], reasons[path]))
        return
    compiles = sorted(listed - held)
    broken = sorted(held - listed)
    print('%d held out; %d held-out files compile now; %d files in the build no longer compile' % (len(held), len(compiles), len(broken)))
    for path in broken:
        print('BROKEN %s: %s' % (path, reasons[path]))
    if '--update' in sys.argv:
        stray = [p for p in held if not p.startswith('src/main/java/')]
        if stray:
            sys.exit('not first-commit files, mend them: ' + ' '.join(stray))
        block = ''.join('            <exclude>%s</exclude>\n' % p[len('src/main/java/'):] for p in sorted(held))
        open(POM, 'w').write(EXCLUDES.sub(lambda m: m.group(1) + block + m.group(3), pom, count=1))
        print('pom updated')


if __name__ == '__main__':
    main()
