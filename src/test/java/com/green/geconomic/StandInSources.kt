package com.green.geconomic

import com.green.geconomic.stubs.DataSources
import java.io.File
import org.junit.rules.ExternalResource

/** Serves the stubs/ data stand-in for one test, with the data that the test writes, and points the app at it. */
class StandInSources : ExternalResource() {
    private val file = File.createTempFile("sources", ".txt")
    lateinit var server: DataSources

    fun data(vararg lines: String) = file.writeText(lines.joinToString("\n"))

    override fun before() {
        server = DataSources(file)
        System.setProperty("geconomic.sources", server.baseUrl)
    }

    override fun after() {
        System.clearProperty("geconomic.sources")
        server.close()
        file.delete()
    }
}
