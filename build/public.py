# Writes values/public.xml (and values/ids_layouts.xml, below) pinning every resource that src/main/res defines to the id that the
# committed R.java gives it, so the table aapt links matches the R class the code is compiled with.
import os, re, sys
import xml.etree.ElementTree as ET

rjava, res, out = sys.argv[1], sys.argv[2], sys.argv[3]
ids, cls = {}, None
for line in open(rjava, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        cls = m.group(1)
    m = re.match(r'\s*public static int (\w+) = (\d+);', line)
    if m and cls != 'styleable':
        ids[(cls, m.group(1))] = int(m.group(2))

defined, layout_ids, value_ids = set(), set(), set()
VALUE_TYPES = {'string', 'color', 'dimen', 'integer', 'bool', 'array', 'string-array', 'integer-array', 'style', 'attr'}
for d in sorted(os.listdir(res)):
    rtype = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        if rtype != 'values':
            defined.add((rtype, f.split('.')[0]))
        if not f.endswith('.xml'):
            continue
        text = open(path, encoding='utf-8').read()
        for name in re.findall(r'@\+id/(\w+)', text):
            defined.add(('id', name))
            layout_ids.add(name)
        if rtype != 'values':
            continue
        for el in ET.fromstring(text).iter():
            name = el.get('name')
            if not name or el.tag == 'declare-styleable' or name.startswith('android:'):
                continue
            if el.tag == 'item' and el.get('type'):
                defined.add((el.get('type'), name))
                if el.get('type') == 'id':
                    value_ids.add(name)
            elif el.tag in VALUE_TYPES:
                t = 'array' if el.tag.endswith('array') else el.tag
                defined.add((t, name.replace('.', '_')))
                if t == 'style':
                    defined.add(('style-name', name))

names = {}
for t, n in defined:
    if t == 'style-name':
        names[('style', n.replace('.', '_'))] = n
os.makedirs(os.path.dirname(out), exist_ok=True)
with open(out, 'w', encoding='utf-8') as w:
    w.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (t, n) in sorted(defined):
        if t == 'style-name' or (t, n) not in ids:
            continue
        w.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, names.get((t, n), n), ids[(t, n)]))
    w.write('</resources>\n')

# aapt (v1) takes a pin only for an id that a values file declares, so the ids that only layouts
# and menus create are declared here too.
with open(os.path.join(os.path.dirname(out), 'ids_layouts.xml'), 'w', encoding='utf-8') as w:
    w.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(layout_ids - value_ids):
        w.write('    <item type="id" name="%s"/>\n' % n)
    w.write('</resources>\n')
