#!/usr/bin/env python3
"""Compiles (mvn -o -q compile) and appends every source file that fails to src/main/exclude.txt,
with the symbols it lacks as its reason, until the build passes. Excluding one file can break the
files that use it, so it repeats. To retry files: delete their lines first, then run this.
Each round starts from an empty target/classes, so no class left by an earlier build hides an error.
Kotlin compiles in this JVM (no shared daemon), so give it MAVEN_OPTS=-Xmx3g or more."""
import collections, os, re, shutil, subprocess

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
EXCLUDE = 'src/main/exclude.txt'
SRC = re.escape(os.path.abspath('target/src-main')) + '/'
COLOR = re.compile(r'\x1b\[[0-9;]*m')

for round_ in range(60):
    shutil.rmtree('target/classes', ignore_errors=True)
    if os.path.exists('target/android/stamp'):
        os.remove('target/android/stamp')
    run = subprocess.run(['mvn', '-o', '-q', 'compile', '-Dkotlin.compiler.daemon=false'], capture_output=True, text=True)
    if run.returncode == 0:
        print('build passes after', round_, 'rounds')
        break
    lines = [COLOR.sub('', l) for l in (run.stdout + run.stderr).splitlines()]
    errors = collections.defaultdict(list)
    for i, line in enumerate(lines):
        m = re.match(r'\[ERROR\] (?:file://)?' + SRC + r'(\S+?\.kt)(?:: \(\d+, \d+\)|:\d+:\d+) (.*)', line) \
            or re.match(r'\[ERROR\] ' + SRC + r'(\S+?\.java):\[\d+,\d+\] (.*)', line)
        if not m:
            continue
        message = m.group(2)
        for following in lines[i + 1:i + 4]:
            symbol = re.search(r'symbol:\s+\w+ (\S+)', following)
            if symbol:
                message += ' ' + symbol.group(1)
                break
        errors[m.group(1)].append(message)
    if not errors:
        print('\n'.join(lines[-60:]))
        raise SystemExit('the build fails outside the sources')
    with open(EXCLUDE, 'a') as out:
        for path, messages in sorted(errors.items()):
            symbols = []
            for message in messages:
                m = re.search(r"Unresolved reference '(\w+)'|cannot find symbol (\S+)|package (\S+) does not exist"
                              r"|Cannot access '([\w.]+)'", message)
                if m:
                    symbol = next(g for g in m.groups() if g)
                    if symbol not in symbols:
                        symbols.append(symbol)
            reason = ('needs (missing, or not in the build yet): ' + ', '.join(symbols[:4])) if symbols \
                else messages[0][:120]
            out.write(f'{path}  # {reason}\n')
    print('round', round_, ':', len(errors), 'files excluded', flush=True)
