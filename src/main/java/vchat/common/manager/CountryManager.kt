/*
 * Caches the backend's country list in memory after the first successful fetch and serves every
 * later call from that cache.
 */
package vchat.common.manager

import com.kevin.core.http.net.RestClient

/** The countries a number can belong to, served by the backend and kept once loaded. */
class CountryManager private constructor() {
    /**
     * Volatile, so a list stored by one thread is seen by the others.
     */
    @Volatile
    private var countries: List<Country>? = null

    /** Blocking: fetches the list on first use. */
    fun getCountries(): List<Country> {
        // There is no lock: concurrent first calls can each fetch, and whichever stores last is
        // kept. The response array is turned into a List.
        return countries ?: RestClient.builder().url("/matche/common/commonApi/GetCountryList")
            .build(Array<Country>::class.java).execute().toList().also { countries = it }
    }

    /** A country: nation (the id the backend knows it by), dial code ("+86"), ISO code, name, flag. */
    class Country(val id: Int, val nation: Int, val code: String, val iso: String, val name: String, val flag: String)

    companion object {
        /**
         * Kotlin's default lazy mode is synchronized, so only one instance is ever created.
         */
        val instance: CountryManager by lazy { CountryManager() }
    }
}
