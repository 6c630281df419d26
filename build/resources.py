#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied to target/aars and links all resources with Debian's aapt.

Each AAR's classes.jar goes into target/classes (Maven puts no AAR on a class path), its res/ folder
is linked beside src/main/res, and aapt writes one R class for the app and for every package whose R
the code or an AAR reads. Robolectric finds the linked resources through test_config.properties.
Usage: resources.py <target dir>
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# packages whose R the project's own code names, beside the app's package
OWN_PACKAGES = ['ixrenia', 'feedback.sdk', 'feedback.shared.sdk', 'pro.userx', 'restarter']

target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
aars, unpacked = os.path.join(target, 'aars'), os.path.join(target, 'aar')
classes, gen = os.path.join(target, 'classes'), os.path.join(target, 'generated-sources/r')
for d in (classes, gen):
    os.makedirs(d, exist_ok=True)


def fix_values(path):
    # aapt v1 reads neither <id name="x"/> nor the android:lStar attribute, absent from API 29
    with open(path, encoding='utf-8') as f:
        text = f.read()
    fixed = re.sub(r'<id name=', '<item type="id" name=', text)
    fixed = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', fixed)
    if fixed != text:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(fixed)


res_dirs, packages = [], []
for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    if not name.endswith('.aar'):
        continue
    out = os.path.join(unpacked, name[:-4])
    if not os.path.isdir(out):
        with zipfile.ZipFile(os.path.join(aars, name)) as z:
            z.extractall(out)
        jar = os.path.join(out, 'classes.jar')
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                # a Kotlin library's top-level functions are found through its .kotlin_module file
                z.extractall(classes, [n for n in z.namelist()
                                       if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
        res = os.path.join(out, 'res')
        for root, _, files in os.walk(res):
            for f in files:
                if f.endswith('.xml') and os.path.basename(root).startswith('values'):
                    fix_values(os.path.join(root, f))
    with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
        packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    if os.path.isdir(os.path.join(out, 'res')):
        res_dirs.append(os.path.join(out, 'res'))

apk = os.path.join(target, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', FRAMEWORK,
       '-J', gen, '-F', apk, '--extra-packages', ':'.join(sorted(set(packages + OWN_PACKAGES)))]
own_res = os.path.join(base, 'src/main/res')
for d in ([own_res] if os.path.isdir(own_res) else []) + res_dirs:
    cmd += ['-S', d]
subprocess.run(cmd, check=True)

# The android:lStar lines dropped above leave androidx.core's ColorStateList inflater without its
# R.styleable.ColorStateListItem_android_lStar; it gets the index of the app's lStar, read the same way.
for root, _, files in os.walk(gen):
    for f in files:
        path = os.path.join(root, f)
        with open(path, encoding='utf-8') as r:
            text = r.read()
        m = re.search(r'public static final int ColorStateListItem_lStar = (\d+);', text)
        if m and 'ColorStateListItem_android_lStar' not in text:
            with open(path, 'w', encoding='utf-8') as w:
                w.write(text.replace(m.group(0), m.group(0) + '\n        public static final int '
                                     'ColorStateListItem_android_lStar = ' + m.group(1) + ';'))

app_package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
config = os.path.join(target, 'test-classes/com/android/tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write(f'android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n'
            f'android_custom_package={app_package}\n')
