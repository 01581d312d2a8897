/*
 * Four chat display states, sent with an optional name to showChatState.
 */
package app.syrera

enum class ChatState {
    Inactive,
    Unavailable,
    Available,
    Loading
}
