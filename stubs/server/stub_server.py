#!/usr/bin/env python3
"""Stand-in for the outside servers the app calls, in one process (README.md, "Start the app").

Serves, by Host header, on port 443 (TLS with stub-cert.pem) and port 80:
  mobileapi.example          /apps/conf_app_v2.json (remote config), /json_categories, /json_news?category=,
                             /json_weather[?extf_latitude=&extf_longitude=], /json_currency (home page),
                             /images/NAME.png[?w=&h=] (background and news images)
  suggest.example            /?type=search&engine=&query= (search suggestions),
                             /?type=regions&query=[&callback=] (city suggestions, JSONP)
  safe.safety-check.example  /?target=URL (site verdict as HTTP status 600-604)
  push.example               POST /api/v1/push/register, /api/v1/push/subscription (push tokens)
  logger.example             POST /mobile (statistics upload)
  connectivitycheck.example  /generate_204 (captive-portal probe)
Answers are computed from the request and from the files in the data folder, read on each request,
so a run may change them. Accepted push and statistics posts are kept as files in the received folder.
"""
import argparse
import hashlib
import json
import math
import os
import ssl
import struct
import sys
import tempfile
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))


def read_rows(name):
    """Rows of a tab-separated data file, without '#' comment lines and blank lines."""
    with open(os.path.join(ARGS.data, name), encoding="utf-8") as f:
        return [line.rstrip("\n").split("\t") for line in f if line.strip() and not line.startswith("#")]


def read_settings(name):
    """key = value lines of a data file."""
    settings = {}
    for row in read_rows(name):
        key, _, value = row[0].partition("=")
        settings[key.strip()] = value.strip()
    return settings


def cities():
    return [{"city": r[0], "area": r[1], "country": r[2], "latitude": r[3], "longitude": r[4]}
            for r in read_rows("cities.tsv")]


def png(width, height, top, bottom):
    """A vertical gradient from colour top to colour bottom as PNG bytes."""
    rows = bytearray()
    for y in range(height):
        t = y / max(height - 1, 1)
        rgb = bytes(int(a + (b - a) * t) for a, b in zip(top, bottom))
        rows += b"\x00" + rgb * width

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    header = struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header) + chunk(b"IDAT", zlib.compress(bytes(rows))) + chunk(b"IEND", b"")


class Handler(BaseHTTPRequestHandler):
    server_version = "stubs/1"

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    def route(self, method):
        host = (self.headers.get("Host") or "").split(":")[0].lower()
        url = urlsplit(self.path)
        self.query = parse_qs(url.query)
        self.raw_query = url.query
        handler = ROUTES.get((method, host, url.path))
        if handler is None and method == "GET" and host == "mobileapi.example" and url.path.startswith("/images/"):
            handler = Handler.image
        if handler is None:
            return self.reply(404, "text/plain", "no such stub: %s %s%s\n" % (method, host, url.path))
        try:
            handler(self)
        except (KeyError, ValueError) as e:
            self.reply(400, "text/plain", "bad request: %r\n" % (e,))

    def reply(self, code, content_type=None, body=b"", headers=()):
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(code)
        if content_type:
            self.send_header("Content-Type", content_type)
        for name, value in headers:
            self.send_header(name, value)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def json(self, value):
        self.reply(200, "application/json; charset=utf-8", json.dumps(value, ensure_ascii=False))

    def arg(self, name, default=None):
        return self.query.get(name, [default])[0]

    def body(self):
        return self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")

    # mobileapi.example

    def config(self):
        with open(os.path.join(ARGS.data, "conf_app_v2.json"), encoding="utf-8") as f:
            self.json(json.load(f))

    def categories(self):
        themes = [{"title": title, "id": cid} for cid, title in read_rows("categories.tsv")]
        self.json({"index": {"themes": {"theme": themes}}})

    def news(self):
        category = self.arg("category", "vse")
        clusters = []
        for cid, date, title, anons in read_rows("news.tsv"):
            if category in ("vse", cid):
                item = hashlib.sha1((cid + title).encode("utf-8")).hexdigest()[:12]
                clusters.append({"id": item, "date": date, "title": title, "anons": anons,
                                 "unixtime": int(time.mktime(time.strptime(date, "%d.%m.%Y %H:%M:%S"))),
                                 "imageurl": "https://mobileapi.example/images/news-%s.png?w=320&h=200" % item,
                                 "articleurl": "http://news.portal.example/%s/%s" % (cid, item)})
        clusters.sort(key=lambda c: c["unixtime"], reverse=True)
        self.json({"kmdata": {"newstop": [{"clusters": clusters}], "admitad": []}})

    def weather(self):
        places = {c["city"]: c for c in cities()}
        rows = read_rows("weather.tsv")
        lat, lon = self.arg("extf_latitude"), self.arg("extf_longitude")
        if lat is None or lon is None:
            row = rows[0]  # no coordinates: the server's own choice, the first city of the list
        else:
            lat, lon = float(lat), float(lon)

            def distance(r):
                p = places[r[0]]
                dlat = math.radians(float(p["latitude"]) - lat)
                dlon = math.radians(float(p["longitude"]) - lon) * math.cos(math.radians(lat))
                return dlat * dlat + dlon * dlon
            row = min(rows, key=distance)
        place = places[row[0]]
        forecast = [{"temperature": {"value": row[1]}, "condition": {"id": row[2], "name": row[3]}}]
        city = {"name": place["city"], "latitude": float(place["latitude"]), "longitude": float(place["longitude"])}
        self.json({"kmdata": {"weather": {"response": {"weather": {"city": city, "full_forecast": forecast}}}}})

    def currency(self):
        today = time.strftime("%d.%m.%Y")
        documents = [{"code": code, "name": name, "lotsize": lot, "price": price,
                      "change": "%.2f" % (float(price) - float(previous)), "date": today}
                     for code, name, lot, price, previous in read_rows("rates.tsv")]
        self.json({"kmdata": {"currency": {"document": documents}}})

    def image(self):
        name = unquote(urlsplit(self.path).path[len("/images/"):])
        if not name.endswith(".png"):
            return self.reply(404, "text/plain", "only .png images\n")
        width = min(int(self.arg("w", "480")), 2000)
        height = min(int(self.arg("h", "800")), 2000)
        digest = hashlib.md5(name.encode("utf-8")).digest()
        self.reply(200, "image/png", png(width, height, digest[0:3], digest[3:6]))

    # suggest.example

    def suggest(self):
        if self.arg("type") == "regions":
            return self.city_suggest()
        query = self.arg("query", "")
        needle = query.casefold().strip()
        words = [r[0] for r in read_rows("words.txt")]
        found = [w for w in words if needle and w.casefold().startswith(needle)]
        found += [w for w in words if needle and needle in w.casefold() and w not in found]
        found = found[:10]
        # a name with a dot and no space is a site: NAVIGATION; anything else is a QUERY
        types = ["NAVIGATION" if "." in w and " " not in w else "QUERY" for w in found]
        self.json([query, found, ["" for _ in found], [], {"google:suggesttype": types}])

    def city_suggest(self):
        needle = self.arg("query", "").casefold().strip()
        found = [c for c in cities() if needle and c["city"].casefold().startswith(needle)][:10]
        callback = self.arg("callback", "suggest")
        self.reply(200, "application/javascript; charset=utf-8",
                   "%s(%s)" % (callback, json.dumps(found, ensure_ascii=False)))

    # safe.safety-check.example

    def safety(self):
        # the app appends the address unencoded, so everything after "target=" is the address
        target = self.raw_query.partition("target=")[2]
        host = urlsplit(target if "//" in target else "//" + target).hostname
        if not host:
            raise ValueError("no target")
        verdicts = {domain.lower(): int(code) for domain, code in read_rows("verdicts.tsv")}
        parts = host.lower().split(".")
        # a.b.example is looked up as a.b.example, then b.example, then example, then "*"
        code = next((verdicts[".".join(parts[i:])] for i in range(len(parts)) if ".".join(parts[i:]) in verdicts),
                    verdicts.get("*", 604))
        self.reply(code, "text/plain", "%s %d\n" % (host, code))

    # push.example and logger.example

    def keep(self, kind, body):
        with LOCK:
            COUNTS[kind] = COUNTS.get(kind, 0) + 1
            path = os.path.join(ARGS.received, "%s-%d.json" % (kind, COUNTS[kind]))
            with open(path, "w", encoding="utf-8") as f:
                f.write(body)

    def push_register(self):
        body = self.body()
        token = json.loads(body)
        if not isinstance(token.get("token"), str) or not token["token"] or not token.get("platform"):
            raise ValueError("register wants a token and a platform")
        self.keep("push-register", body)
        self.json({"status": "ok"})

    def push_subscription(self):
        body = self.body()
        if not isinstance(json.loads(body), dict):
            raise ValueError("subscription wants a JSON object")
        self.keep("push-subscription", body)
        self.json({"status": "ok"})

    def stats(self):
        body = self.body()
        stats = json.loads(body)["stats"]
        if not stats["app"]["id"] or not stats["platform"]["os"] or not isinstance(stats["events"], list):
            raise ValueError("stats wants app.id, platform.os and events")
        for event in stats["events"]:
            if event is not None and not event.get("name"):
                raise ValueError("an event without a name")
        self.keep("stats", body)
        self.json({"received": len(stats["events"])})

    # connectivitycheck.example

    def probe(self):
        if read_settings("network.conf").get("captive_portal") == "yes":
            return self.reply(302, "text/plain", "", [("Location", "http://connectivitycheck.example/login")])
        self.reply(204)


ROUTES = {
    ("GET", "mobileapi.example", "/apps/conf_app_v2.json"): Handler.config,
    ("GET", "mobileapi.example", "/json_categories"): Handler.categories,
    ("GET", "mobileapi.example", "/json_news"): Handler.news,
    ("GET", "mobileapi.example", "/json_weather"): Handler.weather,
    ("GET", "mobileapi.example", "/json_currency"): Handler.currency,
    ("GET", "suggest.example", "/"): Handler.suggest,
    ("GET", "safe.safety-check.example", "/"): Handler.safety,
    ("POST", "push.example", "/api/v1/push/register"): Handler.push_register,
    ("POST", "push.example", "/api/v1/push/subscription"): Handler.push_subscription,
    ("POST", "logger.example", "/mobile"): Handler.stats,
    ("GET", "connectivitycheck.example", "/generate_204"): Handler.probe,
}
LOCK = threading.Lock()
COUNTS = {}


class TlsServer(ThreadingHTTPServer):
    """Does the TLS handshake in the request's own thread, so one slow client holds up no other."""
    daemon_threads = True

    def finish_request(self, request, client_address):
        try:
            request = CONTEXT.wrap_socket(request, server_side=True)
        except (ssl.SSLError, OSError) as e:
            sys.stderr.write("TLS handshake failed: %s\n" % e)
            return
        try:
            super().finish_request(request, client_address)
        finally:
            request.close()


class PlainServer(ThreadingHTTPServer):
    daemon_threads = True


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--bind", default="127.0.0.1", help="address to listen on (ports 443 and 80)")
    parser.add_argument("--data", default=os.path.join(HERE, "..", "data"), help="folder of the data files")
    parser.add_argument("--received", default=os.path.join(tempfile.gettempdir(), "stubs-received"),
                        help="folder where accepted push and statistics posts are kept")
    ARGS = parser.parse_args()
    os.makedirs(ARGS.received, exist_ok=True)
    CONTEXT = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    CONTEXT.load_cert_chain(os.path.join(HERE, "stub-cert.pem"), os.path.join(HERE, "stub-key.pem"))
    servers = [TlsServer((ARGS.bind, 443), Handler), PlainServer((ARGS.bind, 80), Handler)]
    for server in servers[1:]:
        threading.Thread(target=server.serve_forever, daemon=True).start()
    print("stubs: serving on %s ports 443 and 80" % ARGS.bind, flush=True)
    servers[0].serve_forever()
