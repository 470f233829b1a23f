#!/usr/bin/env python3
"""Local stand-in for the 809 gateway, the separate program that talks JT/T 809 to superior platforms.

The real gateway is another program and is not part of this build. This stand-in does its two
jobs with this program, over HTTP and JSON (the Message{desc,data} the program uses everywhere):
  serve  - takes what the program's FeginClient posts to POST /t809/message (setting
           t809.gateway.url) and keeps each message, one JSON line each, in a file
           (default /var/tmp/zw-services/t809-gateway.jsonl); GET /t809/message lists them
           (optional ?msgID=<decimal>&platId=<id>), DELETE /t809/message empties the file.
  down   - sends the program a downlink request as a superior platform would (POST /t809/down
           of the program), e.g. a photo (0x9502) or text (0x9503) for a vehicle by plate and
           colour, and prints the program's 0x1500 answer. The terminal's later answer comes
           back to "serve" (or to Kafka <output809>-<platId>).
Start:  python3 stubs/gateway/t809_gateway.py serve [port] [file]   (default 6980, 127.0.0.1 only)
        python3 stubs/gateway/t809_gateway.py down PLAT PLATE COLOR DATATYPE 'JSON-DATA' [program-url] [sn]
        e.g. down P1 TEST001 2 0x9503 '{"msgPriority":1,"msgContent":"hello"}' http://127.0.0.1:8080
"""
import json
import os
import sys
import threading
import urllib.request
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

LOCK = threading.Lock()


class Handler(BaseHTTPRequestHandler):
    store = None

    def _answer(self, code, obj):
        body = json.dumps(obj, ensure_ascii=False).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        if urlparse(self.path).path != "/t809/message":
            return self._answer(404, {"error": "not found"})
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            msg = json.loads(raw)
        except ValueError:
            return self._answer(400, {"error": "not JSON"})
        with LOCK, open(self.store, "a") as f:
            f.write(json.dumps(msg, ensure_ascii=False) + "\n")
        self.send_response(200)
        self.send_header("Content-Length", "0")
        self.end_headers()

    def do_GET(self):
        url = urlparse(self.path)
        if url.path != "/t809/message":
            return self._answer(404, {"error": "not found"})
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        kept = []
        with LOCK:
            if os.path.exists(self.store):
                with open(self.store) as f:
                    kept = [json.loads(line) for line in f if line.strip()]
        for key in ("msgID", "platId"):
            if key in query:
                field = "t809PlatId" if key == "platId" else key
                kept = [m for m in kept if str((m.get("desc") or {}).get(field)) == query[key]]
        self._answer(200, kept)

    def do_DELETE(self):
        with LOCK:
            open(self.store, "w").close()
        self._answer(200, [])

    def log_message(self, fmt, *args):
        sys.stderr.write("t809-gateway: " + fmt % args + "\n")


def serve(port=6980, store="/var/tmp/zw-services/t809-gateway.jsonl"):
    os.makedirs(os.path.dirname(os.path.abspath(store)), exist_ok=True)
    Handler.store = store
    ThreadingHTTPServer(("127.0.0.1", int(port)), Handler).serve_forever()


def down(plat, plate, color, data_type, data, program="http://127.0.0.1:8080", sn=1):
    data_type = int(data_type, 0)
    body = json.loads(data)
    message = {
        "desc": {"msgID": data_type & 0xFF00, "t809PlatId": plat, "monitorName": plate,
                 "plateColor": str(color), "sourceMsgSn": int(sn), "sourceDataType": data_type},
        "data": {"msgHead": {"msgID": data_type & 0xFF00, "msgSn": int(sn)},
                 "msgBody": {"vehicleNo": plate, "vehicleColor": int(color), "dataType": data_type,
                             "dataLength": len(json.dumps(body)), "data": body}},
    }
    req = urllib.request.Request(program.rstrip("/") + "/t809/down", json.dumps(message).encode(),
                                 {"Content-Type": "application/json"})
    with urllib.request.urlopen(req, timeout=10) as resp:
        print(resp.read().decode())


if __name__ == "__main__":
    if len(sys.argv) > 1 and sys.argv[1] == "down" and len(sys.argv) >= 7:
        down(*sys.argv[2:])
    elif len(sys.argv) > 1 and sys.argv[1] == "serve":
        serve(*sys.argv[2:])
    else:
        print(__doc__)
        sys.exit(2)
