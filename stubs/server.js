// Stand-in, for the tests and the example only: starts the served @vercel/cosmosdb-server on a free
// local port and listens on 127.0.0.1:PORT in front of it. It answers the aggregate queries the
// driver sends, SELECT VALUE {"k1": e1, ...} FROM C [WHERE ...] [GROUP BY g1, ...], which the served
// package cannot evaluate, through it; every other request passes through unchanged.
// Usage: node server.js PORT
const http = require("http");
const { createHttpServer } = require("@vercel/cosmosdb-server");

const AGGREGATES = {
  COUNT: (v) => v.length,
  SUM: (v) => v.reduce((a, b) => a + b, 0),
  MIN: (v) => v.reduce((a, b) => (b < a ? b : a)),
  MAX: (v) => v.reduce((a, b) => (b > a ? b : a)),
  AVG: (v) => v.reduce((a, b) => a + b, 0) / v.length,
};

// Splits at the commas outside brackets and string literals.
function split(s) {
  const parts = [];
  let depth = 0, quote = null, start = 0;
  for (let i = 0; i < s.length; i++) {
    const c = s[i];
    if (quote) { if (c === "\\") i++; else if (c === quote) quote = null; }
    else if (c === '"' || c === "'") quote = c;
    else if ("([{".includes(c)) depth++;
    else if (")]}".includes(c)) depth--;
    else if (c === "," && !depth) { parts.push(s.slice(start, i).trim()); start = i + 1; }
  }
  return parts.concat(s.slice(start).trim());
}

// The rewritten query and how to turn its documents into the answer, or null to pass through.
function rewrite(query) {
  const m = /^SELECT VALUE \{(.*)\} (FROM .*?)(?: GROUP BY (.*))?$/s.exec(query || "");
  if (!m) return null;
  const members = split(m[1]).map((s) => {
    const [, key, expr] = /^("(?:[^"\\]|\\.)*"):\s*(.*)$/s.exec(s);
    const [, fn, arg] = /^(COUNT|SUM|MIN|MAX|AVG)\((.*)\)$/is.exec(expr) || [];
    return { key: JSON.parse(key), expr, fn: fn && fn.toUpperCase(), arg };
  });
  if (!members.some((x) => x.fn)) return null;
  if (!m[3]) return { query: `SELECT ${members.map((x) => `${x.expr} AS ${x.key}`).join(", ")} ${m[2]}` };
  const groups = split(m[3]);
  const values = members.map((x, i) => `"${i}": ${x.arg || x.expr}`).concat(groups.map((g, j) => `"g${j}": ${g}`));
  return {
    query: `SELECT VALUE {${values.join(", ")}} ${m[2]}`,
    answer: (docs) => {
      const byGroup = new Map();
      for (const d of docs) {
        const key = JSON.stringify(groups.map((g, j) => d[`g${j}`]));
        byGroup.set(key, (byGroup.get(key) || []).concat([d]));
      }
      return [...byGroup.values()].map((ds) => Object.fromEntries(members.map((x, i) => {
        const v = ds.map((d) => d[i]).filter((v) => v !== undefined && v !== null);
        return [x.key, x.fn ? (v.length ? AGGREGATES[x.fn](v) : undefined) : ds[0][i]];
      })));
    },
  };
}

const backend = createHttpServer().listen(0, "127.0.0.1", () => {
  http.createServer((req, res) => {
    const chunks = [];
    req.on("data", (c) => chunks.push(c)).on("end", () => {
      let body = Buffer.concat(chunks), headers = req.headers, plan = null;
      if (req.method === "POST" && /\/docs$/.test(req.url) && /query\+json/.test(headers["content-type"])) {
        const json = JSON.parse(body);
        if ((plan = rewrite(json.query))) {
          body = Buffer.from(JSON.stringify({ ...json, query: plan.query }));
          headers = { ...headers, "content-length": body.length };
          // Groups take every matched document, so the served package is asked for them all at once.
          if (plan.answer) { delete headers["x-ms-max-item-count"]; delete headers["x-ms-continuation"]; }
        }
      }
      const out = http.request({ host: "127.0.0.1", port: backend.address().port, method: req.method, path: req.url, headers }, (r) => {
        if (!plan || !plan.answer || r.statusCode !== 200) { res.writeHead(r.statusCode, r.headers); return r.pipe(res); }
        const parts = [];
        r.on("data", (c) => parts.push(c)).on("end", () => {
          const docs = plan.answer(JSON.parse(Buffer.concat(parts)).Documents);
          const text = JSON.stringify({ Documents: docs, _count: docs.length });
          res.writeHead(200, { ...r.headers, "content-length": Buffer.byteLength(text), "x-ms-item-count": docs.length });
          res.end(text);
        });
      });
      out.end(body);
    });
  }).listen(+process.argv[2], "127.0.0.1");
});
