package cn.talroro.parser

/**
 * Told by DataSourceURLParser how the parse of an episode ended: onUrlReady gives the playable URL
 * of episode index; onParseFinished means it ended without one.
 */
interface DownloadListener {
    /**
     * Called instead of onUrlReady, never together with it for the same parse.
     */
    fun onParseFinished()

    fun onUrlReady(url: String, index: Int)
}
