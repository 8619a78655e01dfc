package pl.norririo.testing

import java.io.File
import org.junit.runner.Description
import org.junit.runner.Result
import org.junit.runner.notification.RunListener
import pl.norririo.framework.core.network.Network
import stubs.guideserver.GuideServer

/**
 * Starts the guide server stand-in on the sample data before any test and points the app at it,
 * as the app starts in its tests before any test code runs.
 */
class GuideServerListener : RunListener() {
    private var server: GuideServer? = null

    override fun testRunStarted(description: Description?) {
        server = GuideServer(File("stubs/guideserver/sample/prudnik.json")).start()
        System.setProperty(Network.SERVER_PROPERTY, server!!.url)
    }

    override fun testRunFinished(result: Result?) {
        server?.stop()
    }
}
