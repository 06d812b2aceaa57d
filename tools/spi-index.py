#!/usr/bin/env python3
"""Lists the service providers for com.didichuxing.foundation.spi.ServiceLoader.

Run by the build after compiling (pom.xml, process-classes): finds each class annotated
@ServiceProvider(...) in src/main/java and stubs whose class file the build made, and writes
target/classes/META-INF/providers/<service class name> with one provider class name a line.
"""
import os
import re
import shutil

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SOURCES = ['src/main/java', 'stubs']
CLASSES = os.path.join(ROOT, 'target', 'classes')
OUT = os.path.join(CLASSES, 'META-INF', 'providers')
ANNOTATION = re.compile(r'@ServiceProvider\s*\((.*?)\)\s*(?:@\w+(?:\([^)]*\))?\s*)*'
                        r'(?:(?:public|protected|private|abstract|static|final)\s+)*(?:class|interface|enum)\s+(\w+)', re.S)


def resolve(name, package, imports):
    first, _, rest = name.partition('.')
    if first in imports:
        base = imports[first]
    elif os.path.exists(os.path.join(CLASSES, *package.split('.'), first + '.class')):
        base = package + '.' + first if package else first
    elif rest and re.match(r'[a-z]', first):
        return name  # fully qualified
    else:
        base = 'java.lang.' + first if first in ('Object', 'Runnable') else (package + '.' + first if package else first)
    return base + ('$' + rest.replace('.', '$') if rest else '')


def main():
    providers = {}
    for source_root in SOURCES:
        for dirpath, _, names in os.walk(os.path.join(ROOT, source_root)):
            for name in names:
                if not name.endswith('.java'):
                    continue
                text = open(os.path.join(dirpath, name), encoding='utf-8', errors='replace').read()
                if '@ServiceProvider' not in text:
                    continue
                package = (re.search(r'^\s*package\s+([\w.]+)\s*;', text, re.M) or [None, ''])[1]
                imports = {m.group(1).split('.')[-1]: m.group(1)
                           for m in re.finditer(r'^\s*import\s+([\w.]+)\s*;', text, re.M)}
                top = name[:-5]
                for m in ANNOTATION.finditer(text):
                    args, declared = m.group(1), m.group(2)
                    binary = package + '.' + top if package else top
                    if declared != top:
                        binary += '$' + declared
                    if not os.path.exists(os.path.join(CLASSES, *binary.split('.')) + '.class'):
                        continue  # held out of the build
                    value = re.search(r'value\s*=\s*(\{[^}]*\}|[\w.]+\.class)', args)
                    value = value.group(1) if value else args
                    for service in re.findall(r'([\w.]+)\.class', value):
                        providers.setdefault(resolve(service, package, imports), set()).add(binary)
    shutil.rmtree(OUT, ignore_errors=True)
    os.makedirs(OUT)
    for service, names in providers.items():
        with open(os.path.join(OUT, service), 'w') as listing:
            listing.write(''.join(n + '\n' for n in sorted(names)))


if __name__ == '__main__':
    main()
