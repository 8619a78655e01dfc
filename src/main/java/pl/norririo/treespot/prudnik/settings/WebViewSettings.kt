package pl.norririo.treespot.prudnik.settings

import pl.norririo.treespot.coretreespotbridge.settings.BaseWebViewSettings

object WebViewSettings : BaseWebViewSettings() {

    /**
     * Keep this name the same as the file name in WEB_VIEW_FONT_PATH, or the two will point at
     * different fonts.
     */
    override val WEB_VIEW_FONT: String =
        "poppins_regular" // WEB VIEW FONT MUST BE REFERENCED BY ANDROID RESOURCE FILES NAME (FOR EXAMPLE NAME OF FILE .OTF IN FOLDER /res/font)
            override val WEB_VIEW_FONT_SIZE: String = "14px"
    override val WEB_VIEW_FONT_PATH: String = "file:///android_res/font/poppins_regular.otf"


}
