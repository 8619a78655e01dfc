package pl.norririo.treespot.coretreespotbridge.settings

/**
 * How HTML descriptions look in a web view: the font's name and file, and its size.
 */
open class BaseWebViewSettings {
    open val WEB_VIEW_FONT: String = "sans-serif"
    open val WEB_VIEW_FONT_SIZE: String = "14px"
    open val WEB_VIEW_FONT_PATH: String = ""
}
