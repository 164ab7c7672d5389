/*
 * States of an ad: idle, loading, or loaded and ready to show.
 */
package ad.loader

enum class AdState {
    IDLE,
    LOADING,
    READY
}
