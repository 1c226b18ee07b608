#!/usr/bin/env python3
"""Writes <res>/values/public.xml and ids.xml (usage: public_xml.py <res> <other res>...): pins every
resource defined in the given res folders to its id in the committed R (com.solrania.ShareSdk.R), so the
compiled ids match it. The build runs it before aapt, so the two files follow res/."""
import os, re, sys

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
committed = {}
kind = None
for line in open(os.path.join(base, "src/main/java/com/solrania/ShareSdk/R.java"), encoding="utf-8"):
    m = re.search(r"class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"int (\w+) = (\d+);", line)
    if m and kind != "styleable":
        committed[(kind, m.group(1))] = int(m.group(2))

defined, plus_ids, declared_ids = set(), set(), set()
VALUE_TYPES = {"string": "string", "string-array": "array", "integer-array": "array", "array": "array",
               "integer": "integer", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
               "bool": "bool", "drawable": "drawable"}
for res in sys.argv[1:]:
    for folder in sorted(os.listdir(res)):
        kind = folder.split("-")[0]
        for name in sorted(os.listdir(os.path.join(res, folder))):
            text = open(os.path.join(res, folder, name), encoding="utf-8", errors="replace").read()
            plus_ids.update(re.findall(r'@\+id/(\w+)', text))
            if kind != "values":
                defined.add((kind, name.split(".")[0]))
                continue
            if res == sys.argv[1] and name in ("public.xml", "ids.xml"):
                continue
            for tag, attrs in re.findall(r"<([\w-]+)((?:\s+[\w:]+=\"[^\"]*\")*)\s*/?>", text):
                n = re.search(r'\bname="([^"]+)"', attrs)
                if not n or n.group(1).startswith("android:"):
                    continue
                if tag == "item":
                    t = re.search(r'\btype="(\w+)"', attrs)
                    if t:
                        defined.add((t.group(1), n.group(1)))
                        if t.group(1) == "id":
                            declared_ids.add(n.group(1))
                elif tag in VALUE_TYPES:
                    defined.add((VALUE_TYPES[tag], n.group(1)))
for i in plus_ids - declared_ids:
    if ("id", i) in committed:
        defined.add(("id", i))
out = os.path.join(sys.argv[1], "values")
os.makedirs(out, exist_ok=True)
with open(os.path.join(out, "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for i in sorted(plus_ids - declared_ids):
        if ("id", i) in committed:
            f.write('  <item type="id" name="%s"/>\n' % i)
    f.write("</resources>\n")
with open(os.path.join(out, "public.xml"), "w", encoding="utf-8") as f:
    f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for kind, name in sorted(defined):
        if (kind, name.replace(".", "_")) in committed:  # styles keep their dotted names in XML
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, committed[(kind, name.replace(".", "_"))]))
    f.write("</resources>\n")
