/*
 * Stand-in for the outside data sources that data/DataFetcher reads over HTTPS (CNN, Alternative.me,
 * Yahoo Finance, FRED, the Treasury and the NY Fed), none of which can be reached here. It is a small
 * HTTP server on 127.0.0.1 that renders each answer, in the shape DataFetcher reads, from a data file
 * that its caller supplies. Point the app at it with the system property
 * geconomic.sources=<baseUrl>: each request then arrives here as /<source host>/<source path>.
 *
 * The data file holds one dated value a line, "source series date value" ('#' starts a comment):
 *   cnn fng 2026-12-10 45             CNN's fear-and-greed score
 *   alternative fng 2026-12-10 45     Alternative.me's index
 *   yahoo ^VIX 2026-12-10 18.5        a daily close ("." for a missing one)
 *   fred M2SL 2026-10-01 21000        a FRED observation ("." for a missing one)
 *   treasury tga 2026-12-10 750000    the TGA's opening balance of the day
 *   nyfed repo 2026-12-10 1.5         one operation's amount submitted (also reverserepo)
 *   nyfed sofr 2026-12-10 4.31        the SOFR of the day
 * The file is read again on every request; a source or series that it lacks answers 404.
 */
package com.green.geconomic.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.ZoneOffset

class DataSources(private val file: File) : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** How many requests it has answered. */
    @Volatile var requests = 0
        private set

    /** The value for the geconomic.sources system property. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> try { answer(exchange) } finally { exchange.close() } }
        server.start()
    }

    override fun close() = server.stop(0)

    private class Row(val date: String, val value: String) {
        val seconds get() = LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toEpochSecond()
    }

    /** The rows of one source and series, oldest first. */
    private fun series(source: String, name: String): List<Row> = file.readLines()
        .map { it.substringBefore('#').trim().split(Regex("\\s+")) }
        .filter { it.size == 4 && it[0] == source && it[1] == name }
        .map { Row(it[2], it[3]) }
        .sortedBy { it.date }

    private fun answer(exchange: HttpExchange) {
        requests++
        val path = exchange.requestURI.rawPath.substringAfter('/').substringAfter('/')
        val query = (exchange.requestURI.rawQuery ?: "").split('&')
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        val body = when {
            path == "index/fearandgreed/graphdata" -> cnn(series("cnn", "fng"))
            path.startsWith("fng") -> alternative(series("alternative", "fng"), query["limit"]?.toInt() ?: 1)
            path.startsWith("v8/finance/chart/") -> yahoo(
                series("yahoo", URLDecoder.decode(path.substringAfterLast('/'), "UTF-8")),
                query["range"]?.removeSuffix("d")?.toInt() ?: 5)
            path == "graph/fredgraph.csv" -> fred(query["id"] ?: "", series("fred", query["id"] ?: ""))
            path.startsWith("services/api/v1/accounting/dts/dts_table_1") ->
                treasury(series("treasury", "tga"), query["limit"]?.toInt() ?: Int.MAX_VALUE)
            path == "api/rp/reverserepo/propositions/results/latest.json" -> nyFedResults(series("nyfed", "reverserepo"))
            path == "api/rp/repo/propositions/results/latest.json" -> nyFedResults(series("nyfed", "repo"))
            path.startsWith("api/rates/sofr/last/") ->
                sofr(series("nyfed", "sofr"), path.substringAfterLast('/').removeSuffix(".json").toInt())
            else -> null
        }
        val bytes = (body ?: "not in the data file").toByteArray()
        exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun rating(score: Int) = when {
        score < 25 -> "extreme fear"
        score < 45 -> "fear"
        score <= 55 -> "neutral"
        score <= 75 -> "greed"
        else -> "extreme greed"
    }

    private fun cnn(rows: List<Row>): String? {
        val now = rows.lastOrNull() ?: return null
        val history = rows.joinToString(",") { """{"x":${it.seconds * 1000},"y":${it.value}}""" }
        return """{"fear_and_greed":{"score":${now.value},"rating":"${rating(now.value.toDouble().toInt())}"},""" +
            """"fear_and_greed_historical":{"data":[$history]}}"""
    }

    private fun alternative(rows: List<Row>, limit: Int): String? {
        if (rows.isEmpty()) return null
        val data = rows.reversed().take(limit).joinToString(",") {
            val label = rating(it.value.toDouble().toInt()).split(' ').joinToString(" ") { w -> w.replaceFirstChar(Char::uppercase) }
            """{"value":"${it.value}","value_classification":"$label","timestamp":"${it.seconds}"}"""
        }
        return """{"name":"Fear and Greed Index","data":[$data]}"""
    }

    /** The last [days] rows are the chart; the close before them, if any, is chartPreviousClose. */
    private fun yahoo(rows: List<Row>, days: Int): String? {
        val chart = rows.takeLast(days)
        val price = chart.lastOrNull { it.value != "." } ?: return null
        val before = rows.dropLast(chart.size).lastOrNull { it.value != "." }
        val previous = if (before == null) "" else ""","chartPreviousClose":${before.value}"""
        val closes = chart.joinToString(",") { if (it.value == ".") "null" else it.value }
        return """{"chart":{"result":[{"meta":{"regularMarketPrice":${price.value}$previous},""" +
            """"timestamp":[${chart.joinToString(",") { it.seconds.toString() }}],""" +
            """"indicators":{"quote":[{"close":[$closes]}]}}],"error":null}}"""
    }

    private fun fred(id: String, rows: List<Row>): String? =
        if (rows.isEmpty()) null
        else "observation_date,$id\n" + rows.joinToString("") { "${it.date},${it.value}\n" }

    private fun treasury(rows: List<Row>, limit: Int): String? {
        if (rows.isEmpty()) return null
        val data = rows.reversed().take(limit).joinToString(",") {
            """{"record_date":"${it.date}","open_today_bal":"${it.value}"}"""
        }
        return """{"data":[$data]}"""
    }

    /** The latest day's operations. */
    private fun nyFedResults(rows: List<Row>): String? {
        val latest = rows.lastOrNull()?.date ?: return null
        val ops = rows.filter { it.date == latest }.joinToString(",") {
            """{"operationDate":"${it.date}","totalAmtSubmitted":${it.value}}"""
        }
        return """{"repo":[$ops]}"""
    }

    private fun sofr(rows: List<Row>, count: Int): String? {
        if (rows.isEmpty()) return null
        val rates = rows.reversed().take(count).joinToString(",") {
            """{"effectiveDate":"${it.date}","percentRate":${it.value}}"""
        }
        return """{"refRates":{"SOFR":[$rates]}}"""
    }
}
