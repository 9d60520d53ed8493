package app.api

/** The web API's Retrofit declarations; the app declares no calls on it yet. */
interface ApiService
