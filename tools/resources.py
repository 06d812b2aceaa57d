#!/usr/bin/env python3
"""Build step of the pom (phase generate-sources), run from the project's root.

1. Unpacks each AAR that Maven copied to target/aar/main (target/aar/test) into
   target/classes (target/test-classes): Maven puts no AAR on a class path.
2. Pins the ids of the R.java files that the sources hold: every resource they name
   that src/main/res defines gets a <public> entry with that id.
3. Runs aapt over src/main/res and the AARs' res, making R for the app package and
   for every other package the code takes R from, and the compiled resources
   (target/resources.ap_) that Robolectric loads through test_config.properties.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = sys.argv[1] if len(sys.argv) > 1 else '/usr/share/android-framework-res/framework-res.apk'
ROOT = os.getcwd()
TARGET = os.path.join(ROOT, 'target')
SOURCE_ROOTS = [os.path.join(ROOT, 'src/main/java'), os.path.join(ROOT, 'stubs')]
RES = os.path.join(ROOT, 'src/main/res')
ASSETS = os.path.join(ROOT, 'src/main/assets')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
APP_PACKAGE = re.search(r'package="([^"]+)"', open(MANIFEST).read()).group(1)
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'


def unpack_aars(kind, classes_dir):
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aar', kind, '*.aar'))):
        out = aar[:-4]
        if not os.path.isdir(out) or os.path.getmtime(out) < os.path.getmtime(aar):
            shutil.rmtree(out, ignore_errors=True)
            zipfile.ZipFile(aar).extractall(out)
            os.makedirs(classes_dir, exist_ok=True)
            for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes_dir, [n for n in z.namelist() if n.endswith('.class')])
        r_txt = os.path.join(out, 'R.txt')
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            packages.append(re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read()).group(1))
        if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
            res_dirs.append(os.path.join(out, 'res'))
    return res_dirs, packages


def java_files():
    for source_root in SOURCE_ROOTS:
        for dirpath, _, names in os.walk(source_root):
            for name in names:
                if name.endswith('.java'):
                    yield os.path.join(dirpath, name)


R_USE = re.compile(r'(?<![\w.])R\.(?:anim|animator|array|attr|bool|color|dimen|drawable|font|id|integer|interpolator|layout|menu|mipmap|plurals|raw|string|style|styleable|xml)\b')


def r_packages():
    """Packages the code takes R from, and the R.java files it holds itself."""
    wanted, held = set(), {}
    for path in java_files():
        text = open(path, encoding='utf-8', errors='replace').read()
        package = re.search(r'^\s*package\s+([\w.]+)\s*;', text, re.M)
        package = package.group(1) if package else ''
        if os.path.basename(path) == 'R.java':
            held[package] = path
            continue
        imports = re.findall(r'^\s*import\s+([\w.]+)\.R\s*;', text, re.M)
        wanted.update(imports)
        wanted.update(re.findall(r'(?<![\w.])((?:[a-z]\w*\.)+[a-z]\w*)\.R\.\w+\.', text))
        if not imports and R_USE.search(text):
            wanted.add(package)
    return wanted, held


def defined_resources(res_dir):
    """(type, name) of each resource that res_dir defines."""
    found = set()
    for sub in os.listdir(res_dir):
        kind = sub.split('-')[0]
        for name in os.listdir(os.path.join(res_dir, sub)):
            path = os.path.join(res_dir, sub, name)
            if kind != 'values':
                found.add((kind, name.split('.')[0]))
            if not name.endswith('.xml'):
                continue
            text = open(path, encoding='utf-8').read()
            found.update(('id', n) for n in re.findall(r'@\+id/([\w.]+)', text))
            if kind != 'values':
                continue
            for element in ET.parse(path).getroot():
                tag, name = element.tag, element.get('name')
                if name is None or tag == 'public':
                    continue
                if tag == 'declare-styleable':
                    found.add(('styleable', name))
                    found.update(('attr', a.get('name')) for a in element if a.tag == 'attr' and not a.get('name').startswith('android:'))
                    continue
                if tag == 'item':
                    tag = element.get('type')
                tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                found.add((tag, name))
    return found


def public_xml(held, defined):
    by_field = {(t, n.replace('.', '_')): n for t, n in defined}
    lines, seen = [], set()
    for path in held.values():
        kind = None
        for line in open(path, encoding='utf-8'):
            m = re.match(r'\s*public static final class (\w+)', line)
            if m:
                kind = m.group(1)
                continue
            # a field may also get its value in the class's static block: "name = 123;"
            m = re.match(r'\s*(?:public static final int )?(\w+)\s*=\s*(-?\d+|0x[0-9a-fA-F]+)\s*;', line)
            if not m or kind == 'styleable':
                continue
            name = by_field.get((kind, m.group(1)))
            value = int(m.group(2), 0) & 0xffffffff
            if name and (kind, name) not in seen and value >> 24 == 0x7f:
                seen.add((kind, name))
                lines.append('  <public type="%s" name="%s" id="0x%08x" />' % (kind, name, value))
    return '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(sorted(lines))


def main():
    res_dirs, aar_packages = unpack_aars('main', os.path.join(TARGET, 'classes'))
    unpack_aars('test', os.path.join(TARGET, 'test-classes'))
    wanted, held = r_packages()
    packages = sorted((wanted | set(aar_packages)) - set(held) - {APP_PACKAGE, ''})

    merged = os.path.join(TARGET, 'res')
    shutil.rmtree(merged, ignore_errors=True)
    shutil.copytree(RES, merged)
    with open(os.path.join(merged, 'values', 'public.xml'), 'w') as out:
        out.write(public_xml(held, defined_resources(RES)))

    r_dir = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', MANIFEST, '-I', FRAMEWORK, '-J', r_dir,
               '-F', os.path.join(TARGET, 'resources.ap_'), '-S', merged]
    for res_dir in res_dirs:
        command += ['-S', res_dir]
    if os.path.isdir(ASSETS):
        command += ['-A', ASSETS]
    if packages:
        command += ['--extra-packages', ':'.join(packages)]
    subprocess.run(command, check=True)

    config_dir = os.path.join(TARGET, 'classes', 'com', 'android', 'tools')
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, 'test_config.properties'), 'w') as out:
        out.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
                  % (os.path.join(TARGET, 'resources.ap_'), MANIFEST, APP_PACKAGE))


if __name__ == '__main__':
    main()
