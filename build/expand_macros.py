"""Expands each @macro/NAME in an unpacked AAR's res folder to the macro's body and drops the
<macro> definitions: Debian's aapt2 predates <macro>."""
import os, re, sys

res = sys.argv[1]
macro_def = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
macros, files = {}, []
for root, _, names in os.walk(res):
    for n in names:
        if n.endswith('.xml'):
            p = os.path.join(root, n)
            files.append(p)
            with open(p, encoding='utf-8') as f:
                for name, body in macro_def.findall(f.read()):
                    macros[name] = body.strip()
if macros:
    use = re.compile(r'@macro/([A-Za-z0-9_.]+)')
    for p in files:
        with open(p, encoding='utf-8') as f:
            text = f.read()
        new = use.sub(lambda m: macros[m.group(1)], macro_def.sub('', text))
        if new != text:
            with open(p, 'w', encoding='utf-8') as f:
                f.write(new)
