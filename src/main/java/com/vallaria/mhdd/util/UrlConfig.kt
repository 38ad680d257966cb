/*
 * Holds the route prefix that a page name is appended to, forming a URI SchemeRouter can open.
 */
package com.vallaria.mhdd.util

object UrlConfig {
    /** A page route: the page name follows, then "&"-joined arguments such as notice_type. */
    const val prefix = "clearmaster://__PKG_NAME__/page?pageName="
}
