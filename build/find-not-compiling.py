#!/usr/bin/env python3
"""Rewrites build/not-compiling.txt: the first-commit sources that do not compile with the rest.

Run after `mvn generate-sources` (it needs target/classes and the generated R). It compiles the
Kotlin and Java sources together as the build does, drops every file with an error and compiles
again until no error is left. Usage: build/find-not-compiling.py KOTLIN_COMPILER_CLASSPATH APP_CLASSPATH
"""
import os, re, shutil, subprocess, sys, tempfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src = os.path.join(base, "src", "main", "java")
kc_cp, app_cp = open(sys.argv[1]).read().strip(), open(sys.argv[2]).read().strip()
app_cp += ":" + os.path.join(base, "target", "classes")
extra = [os.path.join(base, "stubs"), os.path.join(base, "target", "generated-sources", "r")]


def files(root, ext):
    out = []
    for r, _, names in os.walk(root):
        out += [os.path.join(r, n) for n in names if n.endswith(ext)]
    return sorted(out)


kt = files(src, ".kt")
java = files(src, ".java")
extra_java = [f for d in extra if os.path.isdir(d) for f in files(d, ".java")]
extra_kt = [f for d in extra if os.path.isdir(d) for f in files(d, ".kt")]
excluded = set()
out = tempfile.mkdtemp()


def errors(text, pattern):
    bad = set()
    for line in text.splitlines():
        m = re.match(pattern, line)
        if m:
            path = next(g for g in m.groups() if g)
            bad.add(path if path.startswith("/") else os.path.join(base, path))
    return bad


while True:
    shutil.rmtree(os.path.join(out, "kt"), ignore_errors=True)
    shutil.rmtree(os.path.join(out, "java"), ignore_errors=True)
    kts = [f for f in kt if f not in excluded]
    javas = [f for f in java if f not in excluded]
    argfile = os.path.join(out, "kargs")
    open(argfile, "w").write("\n".join(kts + extra_kt + javas + extra_java))
    r = subprocess.run(["java", "-Xmx3g", "-cp", kc_cp, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                        "-cp", app_cp, "-d", os.path.join(out, "kt"), "-jvm-target", "17", "-nowarn",
                        "-Xnullability-annotations=@android.annotation:warn", "-no-stdlib", "@" + argfile],
                       capture_output=True, text=True)
    bad = errors(r.stderr + r.stdout, r"^(?:e: (?:file://)?([^:\s]+\.kt):\d+:\d+ |([^:\s]+\.kt):\d+:\d+: error)")
    bad |= set(re.findall(r"While analysing ([^:\s]+\.kt):", r.stderr))  # a compiler crash on one file
    stray = bad - set(kts)
    if stray:
        sys.exit("errors outside the first commit's files:\n" + "\n".join(sorted(stray)) + "\n" + r.stderr[-5000:])
    if bad:
        print("kotlin: %d files with errors" % len(bad), flush=True)
        excluded |= bad
        continue
    if r.returncode != 0:
        sys.exit(r.stderr[-5000:])
    open(argfile, "w").write("\n".join(javas + extra_java))
    r = subprocess.run(["javac", "-cp", app_cp + ":" + os.path.join(out, "kt"), "-d", os.path.join(out, "java"),
                        "-proc:none", "-nowarn", "-Xmaxerrs", "100000", "-XDshould-stop.ifError=FLOW",
                        "-encoding", "UTF-8", "@" + argfile], capture_output=True, text=True)
    bad = errors(r.stderr, r"^([^:\s]+\.java):\d+: error")
    stray = bad - set(javas)
    if stray:
        sys.exit("errors outside the first commit's files:\n" + "\n".join(sorted(stray)) + "\n" + r.stderr[-5000:])
    if bad:
        print("java: %d files with errors" % len(bad), flush=True)
        excluded |= bad
        continue
    if r.returncode != 0:
        sys.exit(r.stderr[-5000:])
    break

with open(os.path.join(base, "build", "not-compiling.txt"), "w") as f:
    f.write("# Sources under src/main/java that do not compile yet (first-commit files, and new ones that wait on them); the build leaves them out.\n")
    for p in sorted(excluded):
        f.write(os.path.relpath(p, src) + "\n")
print("%d of %d files left out" % (len(excluded), len(kt) + len(java)))
