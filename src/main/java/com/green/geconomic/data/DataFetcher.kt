/*
 * Fetches market and liquidity indicators over HTTP and reduces each to a small result: a price
 * with its day change, a 0–100 sentiment score with recent history, or a value with its change and
 * a display string. Every fetcher reaches the network through the private get helper, which
 * returns null on any failure. Most fetchers chain sources in order: a dedicated API, then
 * fetchFredCsv, then a Yahoo chart symbol through fetchYahoo or fetchYahooAsFred, and they return
 * the first non-null result. The shared client is the only state, and each call blocks the calling
 * thread until its requests finish or time out.
 */
package com.green.geconomic.data

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * All market data fetching in one place.
 *
 * Each fetcher tries its primary source first and falls back to FRED CSV
 * and/or a Yahoo Finance proxy symbol when that fails.
 */
object DataFetcher {

    /**
     * One client serves all requests. With 15-second connect and read limits, a fetcher that walks
     * several fallbacks can block for a multiple of that.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    // ── Result types ──────────────────────────────────────────────────────────

    data class PriceData(
        val price: Double,
        val change: Double,
        val changePercent: Double
    )

    /**
     * Both paths in fetchFearGreed build history oldest to newest, keeping at most 90 points from
     * the primary source.
     */
    data class FearGreedData(
        val value: Int,          // 0-100 integer
        val rating: String,      // "fear" / "greed" / "neutral" etc
        val previousClose: Int,  // prev close
        val history: List<Pair<Long, Int>>  // time → score for mini chart
    )

    /**
     * value keeps the raw number even where makeFredData or fetchTGA scale change and
     * displayValue, so value and displayValue can be in different units.
     */
    data class FredData(
        val value: Double,        // raw number
        val change: Double,       // day change (raw units)
        val displayValue: String  // formatted value for display
    )

    // ── Fear & Greed — CNN index ──────────────────────────────────────────────
    fun fetchFearGreed(): FearGreedData? {
        // 1) Try CNN first
        try {
            val cnnUrl = "https://production.dataviz.cnn.io/index/fearandgreed/graphdata"
            // The Referer and Origin headers go with this request only. A null body is turned into
            // an exception so control drops to the fallback below instead of returning.
            val body = get(cnnUrl, mapOf(
                "Referer" to "https://money.cnn.com/data/fear-and-greed/",
                "Origin"  to "https://money.cnn.com"
            )) ?: throw Exception("null")

            val json = JSONObject(body)
            val cur  = json.getJSONObject("fear_and_greed")
            // The score is read as a double, truncated by toInt (47.8 becomes 47) and clamped to
            // 0..100.
            val value   = cur.getDouble("score").toInt().coerceIn(0, 100)
            val rating  = cur.optString("rating", "neutral")

            val arr  = json.getJSONObject("fear_and_greed_historical").getJSONArray("data")
            val history = mutableListOf<Pair<Long, Int>>()
            // Only the last 90 entries are kept: with 250 entries the loop runs from 160 to 249,
            // and with fewer than 90 it starts at 0.
            for (i in maxOf(0, arr.length() - 90) until arr.length()) {
                // A malformed entry is skipped without failing the whole primary fetch. A missing
                // x becomes 0 and a missing y becomes 50.
                val p = try {
                    val obj = arr.getJSONObject(i)
                    Pair(obj.optLong("x", 0L),
                         obj.optDouble("y", 50.0).toInt().coerceIn(0, 100))
                } catch (_: Exception) { continue }
                history.add(p)
            }
            // The previous close is the second-newest history point, not a separate field. With
            // fewer than two points it equals the current value, so there is no change.
            val prev = if (history.size >= 2) history[history.size - 2].second else value
            return FearGreedData(value, rating, prev, history)
        } catch (_: Exception) { }

        // 2) Fallback: Alternative.me (same numeric scale 0-100)
        try {
            val altUrl = "https://api.alternative.me/fng/?limit=90&format=json"
            // Unlike the primary source, a null body here ends the method with null.
            val body = get(altUrl) ?: return null
            val json = JSONObject(body)
            val arr  = json.getJSONArray("data")

            // The first array element is taken as the newest reading. Values arrive as strings, so
            // a non-numeric one makes toInt throw and the method returns null.
            val current  = arr.getJSONObject(0).getString("value").toInt().coerceIn(0, 100)
            val rating   = arr.getJSONObject(0).getString("value_classification")

            val history = mutableListOf<Pair<Long, Int>>()
            // The array is walked backwards so history comes out oldest first, matching the
            // primary source. Timestamps are multiplied by 1000, so 1700000000 becomes
            // 1700000000000.
            for (i in (arr.length() - 1) downTo 0) {
                val obj  = arr.getJSONObject(i)
                val ts   = obj.getString("timestamp").toLong() * 1000L
                val sc   = obj.getString("value").toInt().coerceIn(0, 100)
                history.add(Pair(ts, sc))
            }
            // The second element serves as the previous reading. With a single element, the
            // previous reading equals the current one.
            val prev = if (arr.length() > 1) arr.getJSONObject(1).getString("value").toInt() else current
            return FearGreedData(current, rating, prev, history)
        } catch (_: Exception) { return null }
    }

    // ── Yahoo Finance price ───────────────────────────────────────────────────
    // Gets current price, previous close, and daily change for one symbol
    fun fetchYahoo(symbol: String): PriceData? {
        // For DXY, also try alternative tickers if primary fails
        val symbols = if (symbol == "DX=F") listOf("DX=F", "DX-Y.NYB") else listOf(symbol)

        // For DX=F two tickers are tried in turn, each on two hosts, which is up to four requests;
        // any other symbol gets at most two. The first attempt that parses wins.
        for (sym in symbols) {
            for (host in listOf("query1", "query2")) {
                try {
                    // A seconds timestamp is appended as a query parameter, so the URL differs
                    // from one second to the next.
                    val ts  = System.currentTimeMillis() / 1000
                    val url = "https://$host.finance.yahoo.com/v8/finance/chart/$sym?interval=1d&range=5d&_=$ts"
                    // A failed request moves on to the next host, and a parse error does the same
                    // through the catch below.
                    val body = get(url) ?: continue
                    val json  = JSONObject(body)
                    val result= json.getJSONObject("chart")
                                    .getJSONArray("result")
                                    .getJSONObject(0)
                    val meta  = result.getJSONObject("meta")
                    val price = meta.getDouble("regularMarketPrice")
                    // The previous close comes from the first of three meta fields that is
                    // nonzero. A missing field reads as 0.0 and falls through to the next.
                    var prev  = meta.optDouble("chartPreviousClose", 0.0)
                        .let { if (it == 0.0) meta.optDouble("regularMarketPreviousClose", 0.0) else it }
                        .let { if (it == 0.0) meta.optDouble("previousClose", 0.0) else it }

                    // If prev close still 0, derive from chart quotes array
                    if (prev == 0.0) {
                        try {
                            val closes = result.getJSONObject("indicators")
                                .getJSONArray("quote")
                                .getJSONObject(0)
                                .getJSONArray("close")
                            // Scans closes from the second-to-last entry backwards, skipping the
                            // last entry and any null or zero. With closes [100, null, 102, 103]
                            // it picks 102.
                            for (i in closes.length() - 2 downTo 0) {
                                val c = closes.optDouble(i, Double.NaN)
                                if (!c.isNaN() && c != 0.0) { prev = c; break }
                            }
                        } catch (_: Exception) { }
                    }
                    // With no usable previous close, prev equals price and the change is 0.
                    if (prev == 0.0) prev = price
                    val chg = price - prev
                    val metaPct = meta.optDouble("regularMarketChangePercent", 0.0)
                    // A nonzero percent from meta is preferred. Otherwise it is computed: price
                    // 105 with prev 100 gives chg 5 and 5.0%. The else branch is reached only when
                    // prev is 0, which after the line above means price is 0.
                    val pct = when {
                        metaPct != 0.0 -> metaPct
                        prev    != 0.0 -> (chg / prev) * 100
                        else           -> 0.0
                    }
                    return PriceData(price, chg, pct)
                } catch (_: Exception) { continue }
            }
        }
        // Reached only after every symbol and host has failed.
        return null
    }

    // ── Yahoo price wrapped as FredData ──────────────────────────────────────
    fun fetchYahooAsFred(symbol: String, formatFn: (Double) -> String = { "%.2f".format(it) }): FredData? {
        // value is the price, change is the absolute day change, and the display comes from
        // formatFn, which defaults to two decimals.
        val p = fetchYahoo(symbol) ?: return null
        return FredData(p.price, p.change, formatFn(p.price))
    }

    // ── HY SPREAD ─────────────────────────────────────────────────────────────
    // FRED BAMLH0A0HYM2, falling back to a rough proxy from Yahoo HYG
    fun fetchHySpread(): FredData? {
        // Try FRED CSV first
        val fred = fetchFredCsv("BAMLH0A0HYM2")
        // A FRED result uses makeFredData's default two-decimal formatting. The proxy runs only
        // when the CSV fetch yields nothing.
        if (fred != null) return fred
        // Proxy: derive approximate HY spread from HYG price
        try {
            val p = fetchYahoo("HYG") ?: return null
            // The proxy maps HYG price linearly, so a price of 80 gives (100 - 80) * 0.25 = 5.00.
            // A price rise lowers the result, so the change is negated with the same factor.
            val approxSpread = (100.0 - p.price) * 0.25  // rough estimate
            val chg = -p.change * 0.25
            return FredData(approxSpread, chg, "%.2f".format(approxSpread))
        } catch (_: Exception) { return null }
    }

    // ── FSI: Financial Stress Index ────────────────────────────────────────────
    // FRED: STLFSI4
    fun fetchStress(): FredData? {
        val fred = fetchFredCsv("STLFSI4")
        if (fred != null) return fred
        // Proxy: use VIX-based estimate
        try {
            val vix = fetchYahoo("^VIX") ?: return null
            // VIX 20 maps to 0, 30 to 1.0 and 15 to -0.5, and the change is scaled by the same
            // 1/10.
            val approx = (vix.price - 20.0) / 10.0  // rough scale
            val chg = vix.change / 10.0
            return FredData(approx, chg, "%.2f".format(approx))
        } catch (_: Exception) { return null }
    }

    // ── M2 Money Supply ────────────────────────────────────────────────────────
    // FRED: M2SL
    fun fetchM2(): FredData? {
        val fred = fetchFredCsv("M2SL")
        if (fred != null) return fred
        // The fallback value is a price, so its units differ from the FRED series, and change is
        // that price's day change.
        return fetchYahooAsFred("SPY") { "%,.2f".format(it) }
    }

    // ── Fed Balance Sheet ──────────────────────────────────────────────────────
    // FRED: WALCL
    fun fetchFedBalance(): FredData? {
        val fred = fetchFredCsv("WALCL")
        if (fred != null) return fred
        return fetchYahooAsFred("TLT") { "%.2f".format(it) }
    }

    // ── TGA (Treasury General Account) ────────────────────────────────────────
    // Treasury fiscal data API, then FRED, then Yahoo proxy
    fun fetchTGA(): FredData? {
        try {
            // Requests the three newest rows for one line code, newest first. The first parsable
            // balance is the latest and the next one is the previous.
            val url = "https://api.fiscaldata.treasury.gov/services/api/v1/accounting/dts/" +
                      "dts_table_1?fields=record_date,open_today_bal" +
                      "&filter=line_code_nbr:eq:2500&sort=-record_date&limit=3"
            val body = get(url) ?: throw Exception()
            val json  = JSONObject(body)
            val data  = json.getJSONArray("data")
            var latest: Double? = null
            var prev: Double?   = null
            for (i in 0 until data.length()) {
                val row  = data.getJSONObject(i)
                val stripped = row.optString("open_today_bal", "")
                // Balances arrive as strings with thousands separators. Commas are removed, so
                // "812,340" becomes 812340.0, and unparsable rows are skipped.
                val v = stripped.replace(",", "").toDoubleOrNull() ?: continue
                if (latest == null) { latest = v; continue }
                if (prev  == null) { prev   = v; break }
            }
            if (latest != null) {
                // With only one parsable row the change is 0.
                val chg = latest - (prev ?: latest)
                // Display and change are scaled down by 1000
                val bn = latest / 1000.0
                // value stays unscaled while change and display are divided by 1000, so a latest
                // of 812340 displays as 812.34.
                return FredData(latest, chg / 1000.0, "%,.2f".format(bn))
            }
        } catch (_: Exception) { }
        // FRED fallback
        val fred = fetchFredCsv("WTREGEN")
        // The FRED series on this path is scaled by makeFredData, which divides by 1,000,000, a
        // different factor from the API path above.
        if (fred != null) return fred
        return fetchYahooAsFred("SHY") { "%.2f".format(it) }
    }

    // ── ONRRP (Overnight Reverse Repo) ────────────────────────────────────────
    // NY Fed API
    fun fetchONRRP(): FredData? {
        try {
            val url  = "https://markets.newyorkfed.org/api/rp/reverserepo/propositions/results/latest.json"
            val body = get(url) ?: throw Exception()
            // The amounts of all operations in the response are summed, with a missing amount
            // counting as 0. An empty array gives 0.0 and does not fall back.
            val ops  = JSONObject(body).getJSONArray("repo")
            var total = 0.0
            for (i in 0 until ops.length()) {
                total += ops.getJSONObject(i).optDouble("totalAmtSubmitted", 0.0)
            }
            // No earlier value is read here, so change is always 0 on this path. The B suffix is
            // appended to the raw total.
            return FredData(total, 0.0, "%.2fB".format(total))
        } catch (_: Exception) { }
        val fred = fetchFredCsv("RRPONTSYD")
        if (fred != null) return fred
        return fetchYahooAsFred("BIL") { "%.2f".format(it) }
    }

    // ── REPO ──────────────────────────────────────────────────────────────────
    fun fetchRepo(): FredData? {
        try {
            val url  = "https://markets.newyorkfed.org/api/rp/repo/propositions/results/latest.json"
            val body = get(url) ?: throw Exception()
            // Same shape as fetchONRRP against the repo endpoint: amounts are summed and the
            // change is zero.
            val ops  = JSONObject(body).getJSONArray("repo")
            var total = 0.0
            for (i in 0 until ops.length()) {
                total += ops.getJSONObject(i).optDouble("totalAmtSubmitted", 0.0)
            }
            return FredData(total, 0.0, "%.2fB".format(total))
        } catch (_: Exception) { }
        val fred = fetchFredCsv("RPONTSYD")
        if (fred != null) return fred
        return fetchYahooAsFred("SGOV") { "%.2f".format(it) }
    }

    // ── SOFR ──────────────────────────────────────────────────────────────────
    // NY Fed SOFR API for overnight rate
    fun fetchSOFR(): FredData? {
        try {
            val url  = "https://markets.newyorkfed.org/api/rates/sofr/last/2.json"
            val body = get(url) ?: throw Exception()
            // The request asks for the last two rates. The first valid entry is the latest and the
            // second is the previous, so 5.31 then 5.33 gives a change of -0.02.
            val arr  = JSONObject(body).getJSONObject("refRates").getJSONArray("SOFR")
            var latest: Double? = null
            var prev: Double? = null
            for (i in 0 until arr.length()) {
                val obj  = arr.getJSONObject(i)
                val v    = obj.optDouble("percentRate", Double.NaN)
                if (v.isNaN()) continue
                if (latest == null) { latest = v; continue }
                if (prev  == null) { prev = v; break }
            }
            if (latest != null) {
                val chg = latest - (prev ?: latest)
                return FredData(latest, chg, "%.2f%%".format(latest))
            }
        } catch (_: Exception) { }
        val fred = fetchFredCsv("SOFR")
        // The display is rebuilt with a percent sign, because makeFredData's default branch adds
        // none.
        if (fred != null) return fred.copy(displayValue = "%.2f%%".format(fred.value))
        try {
            val p = fetchYahoo("^IRX") ?: return null
            val yld = fixYield(p.price)  // undo a possible ×10 scale
            // A raw price of 52.5 with change 0.3 becomes a yield of 5.25 and a change of 0.03. A
            // raw price of 5.2 passes through unchanged.
            return FredData(yld, fixYieldChange(p.change, p.price), "%.2f%%".format(yld))
        } catch (_: Exception) { return null }
    }

    // ── MMF (Money Market Fund Assets) ────────────────────────────────────────
    fun fetchMMF(): FredData? {
        val fred = fetchFredCsv("MMMFFAQ027S")
        if (fred != null) return fred
        return fetchYahooAsFred("ICSH") { "%.2f".format(it) }
    }

    // ── FRED CSV — no API key needed ─────────────────────────────────────────
    private fun fetchFredCsv(seriesId: String): FredData? {
        return try {
            val ts  = System.currentTimeMillis()
            // The millisecond timestamp makes each URL unique, and the no-cache headers below ask
            // for a fresh response.
            val url = "https://fred.stlouisfed.org/graph/fredgraph.csv?id=$seriesId&ts=$ts"
            val body = get(url, mapOf("Cache-Control" to "no-cache", "Pragma" to "no-cache")) ?: return null
            // A body with no comma, or one beginning with "<" as an HTML page does, is treated as
            // no data.
            if (!body.contains(",") || body.startsWith("<")) return null
            // The header row is dropped and blank lines are removed, so reversing walks from the
            // newest row backwards.
            val lines = body.trim().split("\n").drop(1).filter { it.isNotBlank() }
            var latest: Double? = null
            var prev:   Double? = null
            for (line in lines.reversed()) {
                val parts = line.split(",")
                if (parts.size < 2) continue
                val raw = parts[1].trim()
                // A lone dot marks a missing value and is skipped, so latest and prev are the two
                // newest real values. Rows 4.1, ., 4.3 give latest 4.3 and prev 4.1.
                if (raw == "." || raw.isEmpty()) continue
                val v = raw.toDoubleOrNull() ?: continue
                if (latest == null) { latest = v; continue }
                if (prev   == null) { prev   = v; break }
            }
            if (latest == null) return null
            // With a single value, prev falls back to latest and the change is 0.
            makeFredData(seriesId, latest, prev ?: latest)
        } catch (_: Exception) { null }
    }

    // Format each FRED series for display
    private fun makeFredData(seriesId: String, v: Double, prev: Double): FredData {
        // The change is computed before scaling, so WALCL and WTREGEN divide both the shown value
        // and the change by 1,000,000. 7,500,000 shows as 7.50 while value stays 7500000.
        val chg = v - prev
        val (display, change) = when (seriesId) {
            "WALCL"       -> { val t = v / 1_000_000.0; Pair("%,.2f".format(t),   chg / 1_000_000.0) }
            "WTREGEN"     -> { val t = v / 1_000_000.0; Pair("%,.2f".format(t),   chg / 1_000_000.0) }
            "M2SL"        -> {                           Pair("%,.0f".format(v),   chg) }
            "MMMFFAQ027S" -> {                           Pair("%,.0f".format(v),   chg) }
            "RRPONTSYD"   -> {                           Pair("%.2fB".format(v),   chg) }
            "RPONTSYD"    -> {                           Pair("%.2fB".format(v),   chg) }
            else          -> {                           Pair("%.2f".format(v),    chg) }
        }
        // Any series not listed, such as STLFSI4, BAMLH0A0HYM2 or SOFR, gets two decimals and its
        // raw change.
        return FredData(v, change, display)
    }

    // ── HTTP GET ──────────────────────────────────────────────────────────────
    private fun get(url: String, extraHeaders: Map<String, String> = emptyMap()): String? {
        // Returns the body only for a successful response. An error status, a missing body, a
        // timeout or a malformed URL all yield null, which each caller treats as a cue to try its
        // next source.
        return try {
            // When the geconomic.sources system property holds a base URL, the request goes there
            // with the source's host and path after it; unset, the source is called as written.
            val base = System.getProperty("geconomic.sources")
            // Every request carries a fixed browser-style User-Agent and an Accept header for JSON
            // or text. Extra headers are added after these.
            val builder = Request.Builder()
                .url(if (base == null) url else "$base/${url.substringAfter("://")}")
                .addHeader("User-Agent",
                    "Mozilla/5.0 (Linux; Android 13) AppleWebKit/537.36 Chrome/120.0.0.0 Mobile Safari/537.36")
                .addHeader("Accept", "application/json, text/plain, */*")
            for ((k, v) in extraHeaders) builder.addHeader(k, v)
            // execute() blocks the calling thread for up to the connect and read timeouts.
            // use closes the response on every status, so a failed one releases its connection too.
            client.newCall(builder.build()).execute().use { resp ->
                if (resp.isSuccessful) resp.body?.string() else null
            }
        } catch (_: Exception) { null }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    // A yield above 20 is treated as scaled ×10 and divided by 10.
    fun fixYield(price: Double): Double = if (price > 20.0) price / 10.0 else price
    /**
     * Uses the same threshold on the raw price as fixYield, so a change is scaled exactly when its
     * yield was.
     */
    fun fixYieldChange(change: Double, rawPrice: Double): Double =
        if (rawPrice > 20.0) change / 10.0 else change

    fun formatPrice(price: Double, symbol: String): String {
        return when {
            // The three listed symbols always get whole numbers with grouping, so 64250.7 shows as
            // 64,251. Other prices of 1000 or more do too, and smaller ones get two decimals, so
            // 12.3 shows as 12.30.
            symbol in listOf("BTC-USD", "ETH-USD", "HG=F") -> "%,.0f".format(price)
            price >= 1000 -> "%,.0f".format(price)
            else          -> "%.2f".format(price)
        }
    }
}
