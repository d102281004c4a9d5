package com.green.geconomic.data

import com.green.geconomic.data.DataFetcher.FredData
import com.green.geconomic.data.DataFetcher.PriceData
import com.green.geconomic.StandInSources
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test

/** DataFetcher's sources and fallbacks, served by the stubs/ stand-in from data written here. */
class DataFetcherTest {

    /**
     * As a JUnit rule it gives each test a fresh server, data file and property, and tears them
     * down afterwards.
     */
    @get:Rule val sources = StandInSources()

    private fun data(vararg lines: String) = sources.data(*lines)

    private fun ms(date: String) = java.time.LocalDate.parse(date).toEpochDay() * 86_400_000L

    /**
     * Compares displayValue first, so a null result fails as an assertion before actual!! is
     * reached; the doubles get a 1e-9 tolerance because scaled values such as 100,000 / 1,000,000
     * = 0.1 are floating-point results.
     */
    private fun assertFred(expected: FredData, actual: FredData?) {
        assertEquals(expected.displayValue, actual?.displayValue)
        assertEquals(expected.value, actual!!.value, 1e-9)
        assertEquals(expected.change, actual.change, 1e-9)
    }

    @Test
    fun fearGreedReadsCnnThenAlternativeMe() {
        data("cnn fng 2026-12-14 40", "cnn fng 2026-12-15 50", "cnn fng 2026-12-16 62",
             "alternative fng 2026-12-15 20", "alternative fng 2026-12-16 30")
        assertEquals(DataFetcher.FearGreedData(62, "greed", 50,
            listOf(ms("2026-12-14") to 40, ms("2026-12-15") to 50, ms("2026-12-16") to 62)),
            DataFetcher.fetchFearGreed())

        // With no cnn rows CNN answers 404, so the score comes from Alternative.me: 30 now, 20
        // before, rated "Fear" there.
        data("alternative fng 2026-12-15 20", "alternative fng 2026-12-16 30")
        assertEquals(DataFetcher.FearGreedData(30, "Fear", 20,
            listOf(ms("2026-12-15") to 20, ms("2026-12-16") to 30)), DataFetcher.fetchFearGreed())

        // An empty file leaves every source at 404, and the whole result is null.
        data()
        assertNull(DataFetcher.fetchFearGreed())
    }

    @Test
    fun yahooTakesPreviousCloseFromMetaThenFromClosesPastNulls() {
        // six closes: the chart's five days, and the close before them as chartPreviousClose
        data("yahoo X 2026-12-09 10", "yahoo X 2026-12-10 11", "yahoo X 2026-12-11 12",
             "yahoo X 2026-12-14 13", "yahoo X 2026-12-15 14", "yahoo X 2026-12-16 15",
             "yahoo Y 2026-12-14 100", "yahoo Y 2026-12-15 .", "yahoo Y 2026-12-16 105")
        // For X the chart holds 11 to 15 and 10 is sent as chartPreviousClose, so 15 - 10 = 5,
        // which is 50% of 10.
        assertEquals(PriceData(15.0, 5.0, 50.0), DataFetcher.fetchYahoo("X"))
        // Y has only three rows, so no chartPreviousClose is sent and the previous close comes
        // from the closes, skipping the null for 12-15: 105 - 100 = 5, or 5%.
        assertEquals(PriceData(105.0, 5.0, 5.0), DataFetcher.fetchYahoo("Y"))
        assertNull(DataFetcher.fetchYahoo("Z"))
    }

    @Test
    fun dollarFutureFallsBackToIndex() {
        // There are no DX=F rows, so DX=F answers 404 and the expected numbers come from DX-Y.NYB:
        // 99 - 100 = -1, which is also -1%.
        data("yahoo DX-Y.NYB 2026-12-15 100", "yahoo DX-Y.NYB 2026-12-16 99")
        assertEquals(PriceData(99.0, -1.0, -1.0), DataFetcher.fetchYahoo("DX=F"))
    }

    @Test
    fun fredCsvSkipsMissingRowsAndScalesEachSeries() {
        // Each series keeps its own scale. WALCL's rise of 100,000 shows as a change of 0.1 and a
        // display of 7.10, both divided by a million, while M2SL keeps raw units with a grouped
        // display.
        data("fred BAMLH0A0HYM2 2026-12-14 2.0", "fred BAMLH0A0HYM2 2026-12-15 2.5", "fred BAMLH0A0HYM2 2026-12-16 .",
             "fred STLFSI4 2026-12-11 -0.47",
             "fred WALCL 2026-12-03 7000000", "fred WALCL 2026-12-10 7100000",
             "fred M2SL 2026-09-01 21000", "fred M2SL 2026-10-01 21500")
        // The '.' row for 12-16 is skipped, so 2.5 is the latest value and 2.0 the one before it.
        assertFred(FredData(2.5, 0.5, "2.50"), DataFetcher.fetchHySpread())
        // A single observation gives a change of 0.0.
        assertFred(FredData(-0.47, 0.0, "-0.47"), DataFetcher.fetchStress())
        assertFred(FredData(7_100_000.0, 0.1, "7.10"), DataFetcher.fetchFedBalance())
        assertFred(FredData(21500.0, 500.0, "21,500"), DataFetcher.fetchM2())
    }

    @Test
    fun fredCsvRefusesAnHtmlBody() {
        // Port 0 picks a free port. This server answers every path with 200 and an HTML page that
        // holds one line shaped like a CSV row.
        val html = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        html.createContext("/") { ex ->
            val body = "<html>\n2026-12-16,3.0\n</html>".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.write(body); ex.close()
        }
        html.start()
        try {
            // Overrides the property the rule set; the rule's after() clears it once the test
            // ends.
            System.setProperty("geconomic.sources", "http://127.0.0.1:${html.address.port}")
            // The HTML body is refused rather than read as the observation 3.0.
            assertNull(DataFetcher.fetchM2())
        } finally { html.stop(0) }
    }

    @Test
    fun proxiesStandInForMissingFredSeries() {
        // With no fred rows, FRED answers 404 for both the HY spread and stress, so the expected
        // values come from the HYG and ^VIX closes instead.
        data("yahoo HYG 2026-12-15 80.4", "yahoo HYG 2026-12-16 80.0",
             "yahoo ^VIX 2026-12-15 20", "yahoo ^VIX 2026-12-16 30")
        assertFred(FredData(5.0, 0.1, "5.00"), DataFetcher.fetchHySpread())
        assertFred(FredData(1.0, 1.0, "1.00"), DataFetcher.fetchStress())
    }

    @Test
    fun tgaFallsFromTreasuryToFredToYahoo() {
        // All three TGA sources have data here, and the Treasury's is read first.
        data("treasury tga 2026-12-15 740000", "treasury tga 2026-12-16 750000",
             "fred WTREGEN 2026-12-09 800000", "fred WTREGEN 2026-12-16 750000",
             "yahoo SHY 2026-12-15 82", "yahoo SHY 2026-12-16 82.5")
        // Treasury figures are divided by a thousand for change and display: 10,000 becomes 10.0,
        // and 750,000 becomes 750.00.
        assertFred(FredData(750_000.0, 10.0, "750.00"), DataFetcher.fetchTGA())
        data("fred WTREGEN 2026-12-09 800000", "fred WTREGEN 2026-12-16 750000",
             "yahoo SHY 2026-12-15 82", "yahoo SHY 2026-12-16 82.5")
        // Without treasury rows the FRED series is read and scaled by a million instead: -50,000
        // becomes -0.05, and 750,000 shows as 0.75.
        assertFred(FredData(750_000.0, -0.05, "0.75"), DataFetcher.fetchTGA())
        data("yahoo SHY 2026-12-15 82", "yahoo SHY 2026-12-16 82.5")
        // Last, the SHY close stands in at its own scale: 82.5, up 0.5.
        assertFred(FredData(82.5, 0.5, "82.50"), DataFetcher.fetchTGA())
    }

    @Test
    fun reverseRepoSumsLatestOperationsThenFallsToFredAndYahoo() {
        data("nyfed reverserepo 2026-12-15 999", "nyfed reverserepo 2026-12-16 100",
             "nyfed reverserepo 2026-12-16 50.5", "fred RRPONTSYD 2026-12-16 120")
        // The day's two operations are summed, 100 + 50.5 = 150.5, with no change because only one
        // day is known.
        assertFred(FredData(150.5, 0.0, "150.50B"), DataFetcher.fetchONRRP())
        data("fred RRPONTSYD 2026-12-15 130", "fred RRPONTSYD 2026-12-16 120")
        // FRED gives 120 after 130, a change of -10.
        assertFred(FredData(120.0, -10.0, "120.00B"), DataFetcher.fetchONRRP())
        data("yahoo BIL 2026-12-16 91.5")
        // A single BIL close gives a change of 0.0 and no "B" suffix.
        assertFred(FredData(91.5, 0.0, "91.50"), DataFetcher.fetchONRRP())
    }

    @Test
    fun sofrFallsFromNyFedToFredToBillYield() {
        // The NY Fed wins over the FRED row of 4.1: 4.33 - 4.30 = 0.03.
        data("nyfed sofr 2026-12-15 4.30", "nyfed sofr 2026-12-16 4.33", "fred SOFR 2026-12-16 4.1")
        assertFred(FredData(4.33, 0.03, "4.33%"), DataFetcher.fetchSOFR())
        data("fred SOFR 2026-12-15 4.30", "fred SOFR 2026-12-16 4.35")
        assertFred(FredData(4.35, 0.05, "4.35%"), DataFetcher.fetchSOFR())
        data("yahoo ^IRX 2026-12-15 52.5", "yahoo ^IRX 2026-12-16 53.0")
        // Last comes the ^IRX bill yield. Its close of 53.0 is scaled down to 5.3 and its change
        // of 0.5 to 0.05, as fixYield and fixYieldChange do below.
        assertFred(FredData(5.3, 0.05, "5.30%"), DataFetcher.fetchSOFR())
    }

    @Test
    fun formatsPricesAndUndoesScaledYields() {
        // 1234.4 becomes a grouped whole number while 999.5 keeps two decimals; HG=F at 95.5
        // rounds to a whole 96.
        assertEquals("1,234", DataFetcher.formatPrice(1234.4, "GC=F"))
        assertEquals("999.50", DataFetcher.formatPrice(999.5, "GC=F"))
        assertEquals("96", DataFetcher.formatPrice(95.5, "HG=F"))
        // A yield of 52.5 is divided by ten while 4.8 is kept. The change follows the level it
        // belongs to, so 0.5 is scaled only beside 52.5.
        assertEquals(5.25, DataFetcher.fixYield(52.5), 1e-9)
        assertEquals(4.8, DataFetcher.fixYield(4.8), 1e-9)
        assertEquals(0.05, DataFetcher.fixYieldChange(0.5, 52.5), 1e-9)
        assertEquals(0.5, DataFetcher.fixYieldChange(0.5, 4.8), 1e-9)
    }
}
