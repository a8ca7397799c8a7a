#!/usr/bin/env python3
"""Writes the values/public.xml that pins every resource of the app to the id that R.java gives it.

Usage: public_ids.py R.java res-dir out-file
"""
import os, re, sys

r_java, res_dir, out = sys.argv[1:4]
ids, kind = {}, None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"class (\w+)", line)
    if m and "public static final class" in line:
        kind = m.group(1)
    m = re.search(r"int (\w+)=(0x[0-9a-fA-F]+);", line)
    if m and kind:
        ids[(kind, m.group(1))] = m.group(2)

present = set()
for folder in os.listdir(res_dir):
    kind = folder.split("-")[0]
    path = os.path.join(res_dir, folder)
    for name in os.listdir(path):
        if kind != "values":
            present.add((kind, name.split(".")[0]))
            continue
        text = open(os.path.join(path, name), encoding="utf-8").read()
        for tag, item_type, res_name in re.findall(r'<([\w-]+)(?:\s+type="(\w+)")?\s+name="([\w.]+)"', text):
            tag = item_type or {"string-array": "array", "integer-array": "array"}.get(tag, tag)
            present.add((tag, res_name.replace(".", "_")))

os.makedirs(os.path.dirname(out), exist_ok=True)
with open(out, "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for (kind, name), value in sorted(ids.items(), key=lambda item: item[1]):
        if kind == "id":
            f.write('  <item type="id" name="%s"/>\n' % name)
        elif (kind, name) not in present:
            continue
        f.write('  <public type="%s" name="%s" id="%s"/>\n' % (kind, name, value))
    f.write("</resources>\n")
