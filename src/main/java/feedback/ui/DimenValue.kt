package feedback.ui

import ru.ixrenia.pub.sdk.UxFbDimen

/**
 * A size of the theme; value gives it in dp and px.
 */
class DimenValue(val value: UxFbDimen)
