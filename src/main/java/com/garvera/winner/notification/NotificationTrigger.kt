package com.garvera.winner.notification

/**
 * What a local push opens. The ordinal is the notification id and the FromNotification extra that
 * MainTabActivity maps back with values(), so new entries go at the end. MainTab is 0, the type
 * the app-start push passes as a literal.
 */
class NotificationTrigger {

    enum class NotificationType {
        MainTab,
        SCRATCH,
        WHEEL,
        LottoList,
        Tree
    }
}
