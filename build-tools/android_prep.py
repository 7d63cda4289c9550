#!/usr/bin/env python3
"""Android steps Maven has no plugin for here: unpack the AARs, let Debian's aapt v1 read their resources,
make R and the resource apk, write Robolectric's test_config.properties and build the native-lib stand-in.
Usage: android_prep.py <basedir> <java_home>"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, java_home = sys.argv[1], sys.argv[2]
target = os.path.join(base, 'target')
aars, unpacked, classes = (os.path.join(target, d) for d in ('aars', 'aar-res', 'classes'))
framework = '/usr/share/android-framework-res/framework-res.apk'
JETIFY = [(b'android/support/v4/view/', b'androidx/core/view/'), (b'android/support/v4/widget/', b'androidx/core/widget/'),
          (b'android/support/v7/widget/', b'androidx/recyclerview/widget/')]


def jetify(data):
    """Rewrites the old support-library class names in a class file's constant pool to their AndroidX names."""
    out, i = bytearray(data[:10]), 10
    count = int.from_bytes(data[8:10], 'big')
    n = 1
    while n < count:
        tag = data[i]
        if tag == 1:
            size = int.from_bytes(data[i + 1:i + 3], 'big')
            text = data[i + 3:i + 3 + size]
            for old, new in JETIFY:
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, 'big') + text
            i += 3 + size
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}[tag]
            out += data[i:i + 1 + size]
            i += 1 + size
            n += 1 if tag in (5, 6) else 0
        n += 1
    return bytes(out + data[i:])


def unpack_jar(jar_bytes, rewrite, classes=classes):
    import io
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as jar:
        for entry in jar.infolist():
            if entry.is_dir() or (entry.filename.startswith('META-INF/') and not entry.filename.endswith('.kotlin_module')):
                continue
            data = jar.read(entry)
            if rewrite and entry.filename.endswith('.class'):
                data = jetify(data)
            path = os.path.join(classes, entry.filename)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(data)


def fix_res(res):
    """Rewrites an AAR's resources into what aapt v1 reads (never the project's own files)."""
    for d in glob.glob(os.path.join(res, '*-v*')):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(d)
    macros = {}
    for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[name] = value
    for f in glob.glob(os.path.join(res, '*', '*.xml')):
        text = open(f, encoding='utf-8').read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', new)
        new = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros[m.group(1)], new)
        new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', new)
        new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
        new = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
        new = re.sub(r'\s*android:lStar="[^"]*"', '', new)
        new = re.sub(r'<attr name="android:lStar"\s*/>', '', new)
        if '/layout' in f.replace(os.sep, '/'):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(f, 'w', encoding='utf-8').write(new)


def main():
    shutil.rmtree(unpacked, ignore_errors=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(aars, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            for entry in names:
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    unpack_jar(z.read(entry), name.startswith('library-3.4.0'))
            package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode('utf-8')).group(1)
            has_r = 'R.txt' in names and z.read('R.txt').strip()
            if any(n.startswith('res/') and not n.endswith('/') for n in names):
                out = os.path.join(unpacked, name)
                for entry in names:
                    if entry.startswith('res/') and not entry.endswith('/'):
                        z.extract(entry, out)
                fix_res(os.path.join(out, 'res'))
                res_dirs.append(os.path.join(out, 'res'))
            if has_r and package not in packages:
                packages.append(package)
    for aar in glob.glob(os.path.join(target, 'test-aars', '*.aar')):
        with zipfile.ZipFile(aar) as z:
            if 'classes.jar' in z.namelist():
                unpack_jar(z.read('classes.jar'), False, os.path.join(target, 'test-classes'))
    r_dir = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '--no-version-vectors',
           '-M', manifest, '-I', framework, '--extra-packages', ':'.join(packages), '-J', r_dir, '-F', apk,
           '-S', os.path.join(base, 'src', 'main', 'res')]
    for d in res_dirs:
        cmd += ['-S', d]
    subprocess.run(cmd, check=True)
    add_lstar(r_dir)
    config = os.path.join(target, 'generated-test-resources', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.melravik.app.musicdownloader\n'
                % (manifest, apk))
    native = os.path.join(target, 'native')
    os.makedirs(native, exist_ok=True)
    subprocess.run(['gcc', '-shared', '-fPIC', '-I' + os.path.join(java_home, 'include'),
                    '-I' + os.path.join(java_home, 'include', 'linux'), '-o', os.path.join(native, 'libnative-lib.so'),
                    os.path.join(base, 'stubs', 'native', 'native-lib.c')], check=True)


def add_lstar(r_dir):
    """androidx.core reads ColorStateListItem_android_lStar (API 31), which framework-res lacks: put it back in sorted
    place with android-all 15's attribute id and move the later indexes up."""
    lstar = 0x01010647
    for f in glob.glob(os.path.join(r_dir, '**', 'R.java'), recursive=True):
        text = open(f, encoding='utf-8').read()
        m = re.search(r'public static (final )?int\[\] ColorStateListItem = \{([^}]*)\};', text)
        if not m or 'ColorStateListItem_android_lStar' in text:
            continue
        ids = [int(x.strip(), 16) for x in m.group(2).split(',') if x.strip()]
        pos = sorted(ids + [lstar]).index(lstar)
        ids.insert(pos, lstar)
        text = text.replace(m.group(0), 'public static %sint[] ColorStateListItem = {%s};'
                            % (m.group(1) or '', ', '.join('0x%08x' % i for i in ids)))

        def shift(fm):
            index = int(fm.group(2))
            return '%s%d;' % (fm.group(1), index + 1 if index >= pos else index)
        text = re.sub(r'(public static (?:final )?int ColorStateListItem_[A-Za-z0-9_]+ ?= ?)(\d+);', shift, text)
        text = text.replace('public static int ColorStateListItem_android_alpha',
                            'public static int ColorStateListItem_android_lStar=%d;\n        public static int ColorStateListItem_android_alpha' % pos, 1)
        open(f, 'w', encoding='utf-8').write(text)


main()
