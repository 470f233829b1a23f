#!/usr/bin/env python3
"""Local stand-in for the outside LBS web service (cell / Wi-Fi position lookup).

The real service can't be reached from this machine, so GouldUtil (setting lbs.url) and the
KKS handler post their requests here instead. It keeps a small table (cells.csv beside this
file: kind,key,longitude,latitude,radius) and resolves each request against it:
  - form or query fields: bts "mcc,mnc,lac,ci,signal" (serving cell), nearbts (more cells, '|'),
    macs "mac,signal,ssid" ('|'), as the program sends them;
  - the Wi-Fi points found win over the cells found (they are closer); the answer is the mean
    position of the matched entries, radius the largest matched radius;
  - nothing matched: result.type "0" and no location; no bts and no macs: status "0".
Answer (JSON): {"status":"1","info":"OK","infocode":"10000",
                "result":{"type":"2"|"4","location":"lng,lat","radius":"r"}}
Start:  python3 stubs/lbs/lbs_server.py [port]      (default 6990, listens on 127.0.0.1 only)
"""
import csv
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

TABLE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "cells.csv")


def mac_key(mac):
    return mac.replace(":", "").replace("-", "").strip().lower()


def load_table():
    cells, wifis = {}, {}
    with open(TABLE, newline="") as f:
        for row in csv.reader(f):
            if not row or row[0].startswith("#"):
                continue
            kind, key, lng, lat, radius = [c.strip() for c in row]
            point = (float(lng), float(lat), int(radius))
            if kind == "cell":
                cells[tuple(int(x) for x in key.split(":"))] = point
            else:
                wifis[mac_key(key)] = point
    return cells, wifis


def resolve(fields, cells, wifis):
    bts = [fields.get("bts", "")] + fields.get("nearbts", "").split("|")
    bts = [b for b in bts if b.strip()]
    macs = [m for m in fields.get("macs", "").split("|") if m.strip()]
    if not bts and not macs:
        return {"status": "0", "info": "INVALID_PARAMS", "infocode": "20000"}
    found_wifi = [wifis[k] for k in {mac_key(m.split(",")[0]) for m in macs} if k in wifis]
    found_cell = []
    for b in bts:
        parts = b.split(",")
        try:
            key = tuple(int(x) for x in parts[:4])
        except ValueError:
            continue
        if key in cells and cells[key] not in found_cell:
            found_cell.append(cells[key])
    found, kind = (found_wifi, "2") if found_wifi else (found_cell, "4")
    if not found:
        return {"status": "1", "info": "OK", "infocode": "10000", "result": {"type": "0"}}
    lng = sum(p[0] for p in found) / len(found)
    lat = sum(p[1] for p in found) / len(found)
    return {"status": "1", "info": "OK", "infocode": "10000",
            "result": {"type": kind, "location": "%.6f,%.6f" % (lng, lat),
                       "radius": str(max(p[2] for p in found))}}


class Handler(BaseHTTPRequestHandler):
    def answer(self, query):
        fields = {k: v[0] for k, v in parse_qs(query, keep_blank_values=True).items()}
        body = json.dumps(resolve(fields, *load_table())).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json;charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.answer(urlparse(self.path).query)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.answer(self.rfile.read(length).decode("utf-8"))


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 6990
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
