#!/usr/bin/env python3
"""Android build step, run by Maven before compiling (see pom.xml).

1. Copies src/main/java into target/src, leaving out the files named in build/not-compiling.txt.
2. Unzips every AAR in target/aar: its classes.jar and libs/*.jar go into target/classes, its res/
   (rewritten where aapt 1 cannot read it) into target/aar-res/<name>.
3. Runs one `aapt package` over src/main/res and the libraries' res, writing the app's R.java, the
   resources .apk and R.txt, then one R.java per library package from the AAR's own R.txt.
4. Writes com/android/tools/test_config.properties for Robolectric's binary resources.
"""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
APP_PACKAGE = "meteor.test.and.grade.internet.connection.speed"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def copy_sources():
    listed = set()
    with open(os.path.join(base, "build", "not-compiling.txt")) as f:
        for line in f:
            line = line.split("#", 1)[0].strip()
            if line:
                listed.add(line)
    src = os.path.join(base, "src", "main", "java")
    out = os.path.join(target, "src")
    shutil.rmtree(out, ignore_errors=True)
    for root, _, names in os.walk(src):
        for n in names:
            p = os.path.join(root, n)
            rel = os.path.relpath(p, src)
            if rel in listed:
                continue
            d = os.path.join(out, os.path.dirname(rel))
            os.makedirs(d, exist_ok=True)
            shutil.copy2(p, os.path.join(d, n))


NEWER_THAN_29 = re.compile(r"-v(3[0-9])(\b|-)")


def rewrite_values(text):
    # aapt 1 knows no <macro>: put each macro's value where it is used
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    return text, macros


def rewrite_xml(text, macros):
    for name, value in macros.items():
        text = text.replace("@macro/" + name + "<", value + "<").replace('"@macro/' + name + '"', '"' + value + '"')
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    # styleables may not give a format for android: attributes
    text = re.sub(r'(<attr name="android:[A-Za-z]+")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[A-Za-z]+")', r"<attr \1", text)
    # API 29 has no android:lStar: a plain stand-in attribute keeps the libraries' R field
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
    return text


def unzip_aars():
    aar_dir = os.path.join(target, "aar")
    classes = os.path.join(target, "classes")
    res_root = os.path.join(target, "aar-res")
    stamp = os.path.join(target, "aar.stamp")
    names = sorted(n for n in os.listdir(aar_dir) if n.endswith(".aar")) if os.path.isdir(aar_dir) else []
    libs = []
    fresh = os.path.exists(stamp) and open(stamp).read() == "\n".join(names)
    if not fresh:
        shutil.rmtree(res_root, ignore_errors=True)
    macros = {}
    for n in names:
        z = zipfile.ZipFile(os.path.join(aar_dir, n))
        manifest = z.read("AndroidManifest.xml").decode("utf-8", "replace")
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        rtxt = z.read("R.txt").decode() if "R.txt" in z.namelist() else ""
        res = os.path.join(res_root, n[:-4])
        libs.append((package, rtxt, res))
        if fresh:
            continue
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                import io
                inner = zipfile.ZipFile(io.BytesIO(z.read(entry)))
                for e in inner.namelist():
                    # Kotlin finds a library's top-level functions through its .kotlin_module
                    if e.endswith("/") or (e.startswith("META-INF/") and not e.endswith(".kotlin_module")):
                        continue
                    dest = os.path.join(classes, e)
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with open(dest, "wb") as f:
                        f.write(inner.read(e))
            elif entry.startswith("res/") and not entry.endswith("/"):
                folder = entry.split("/")[1]
                if NEWER_THAN_29.search(folder):
                    continue
                data = z.read(entry)
                if entry.endswith(".xml"):
                    text = data.decode("utf-8")
                    if folder.startswith("values"):
                        text, found = rewrite_values(text)
                        macros.update(found)
                    data = text.encode("utf-8")
                dest = os.path.join(res, entry)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                with open(dest, "wb") as f:
                    f.write(data)
    if not fresh:
        for _, _, res in libs:
            for root, _, files in os.walk(res):
                for fn in files:
                    if fn.endswith(".xml"):
                        p = os.path.join(root, fn)
                        text = open(p, encoding="utf-8").read()
                        new = rewrite_xml(text, macros)
                        if "/layout" in root:
                            new = re.sub(r'"@id/', '"@+id/', new)
                        if new != text:
                            open(p, "w", encoding="utf-8").write(new)
        open(stamp, "w").write("\n".join(names))
    return libs


def run_aapt(libs):
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
           "-I", FRAMEWORK, "-J", gen, "-F", os.path.join(target, "resources.ap_"),
           "--output-text-symbols", target]
    app_res = os.path.join(base, "src", "main", "res")
    if os.path.isdir(app_res):
        cmd += ["-S", app_res]
    for _, _, res in libs:
        if os.path.isdir(os.path.join(res, "res")):
            cmd += ["-S", os.path.join(res, "res")]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    # aapt leaves the app's R.java at the top of gen; Kotlin finds Java classes by package folder.
    app_r = os.path.join(gen, "R.java")
    if os.path.exists(app_r):
        pkg = re.search(r'^package ([\w.]+);', open(app_r).read(), re.M).group(1)
        os.makedirs(os.path.join(gen, *pkg.split(".")), exist_ok=True)
        os.replace(app_r, os.path.join(gen, *pkg.split("."), "R.java"))
    values = {}
    for line in open(os.path.join(target, "R.txt")):
        kind, typ, name, value = line.rstrip("\n").split(" ", 3)
        values[(typ, name)] = (kind, value)
    done = {APP_PACKAGE}
    for package, rtxt, _ in libs:
        if package in done or not rtxt:
            continue
        done.add(package)
        groups = {}
        for line in rtxt.splitlines():
            kind, typ, name, _ = line.split(" ", 3)
            if (typ, name) in values:
                groups.setdefault(typ, []).append((name,) + values[(typ, name)])
        out = ["package %s;" % package, "", "public final class R {"]
        for typ in sorted(groups):
            out.append("  public static final class %s {" % typ)
            for name, kind, value in groups[typ]:
                if kind == "int[]":
                    out.append("    public static final int[] %s = %s;" % (name, value))
                else:
                    out.append("    public static final int %s = %s;" % (name, value))
            out.append("  }")
        out.append("}")
        d = os.path.join(gen, *package.split("."))
        os.makedirs(d, exist_ok=True)
        open(os.path.join(d, "R.java"), "w").write("\n".join(out) + "\n")


def test_config():
    d = os.path.join(target, "classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(base, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


copy_sources()
run_aapt(unzip_aars())
test_config()
