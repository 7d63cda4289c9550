// Stand-in for the NewPipe extractor library's Localization and ContentCountry: only the members this app calls.
package org.schabi.newpipe.extractor.localization

class Localization(val languageCode: String, val countryCode: String?)

class ContentCountry(val countryCode: String)
