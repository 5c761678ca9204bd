// Seed for the Cosmos DB stand-in: creates database testdb, container people (partition key /id)
// and three documents with a nested object and an array. Safe to run again (409s are ignored,
// documents are upserted). Usage: node seed.js PORT
const port = process.argv[2] || "8081";
const base = `http://127.0.0.1:${port}`;

async function post(path, body, headers = {}) {
  const res = await fetch(base + path, {
    method: "POST",
    headers: { "content-type": "application/json", ...headers },
    body: JSON.stringify(body),
  });
  if (!res.ok && res.status !== 409) throw new Error(`${path}: ${res.status} ${await res.text()}`);
}

const people = [
  { id: "1", name: "Alice", age: 34, address: { city: "Paris", zip: "75001" }, tags: ["a", "b"] },
  { id: "2", name: "Bob", age: 25, address: { city: "London", zip: "E1" }, tags: ["c"] },
  { id: "3", name: "Carol", age: 41, address: { city: "Paris", zip: "75002" }, tags: [] },
];

(async () => {
  await post("/dbs", { id: "testdb" });
  await post("/dbs/testdb/colls", { id: "people", partitionKey: { paths: ["/id"], kind: "Hash" } });
  for (const p of people) {
    await post("/dbs/testdb/colls/people/docs", p, {
      "x-ms-documentdb-partitionkey": JSON.stringify([p.id]),
      "x-ms-documentdb-is-upsert": "True",
    });
  }
  console.log(`seeded testdb.people on port ${port}`);
})().catch((e) => { console.error(e.message); process.exit(1); });
