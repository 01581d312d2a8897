/*
 * Wraps the Preconditions object that the preconditions request returns.
 */
package com.lordalin.de.fonic.data.syvevia.api

class TariffSwitchPreConditions(val preconditions: Preconditions)
