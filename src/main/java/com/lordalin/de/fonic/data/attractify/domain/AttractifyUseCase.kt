/*
 * Wraps the backend calls act, actions, identify and track. Each first checks for a current user
 * with an msisdn and converts that msisdn with toApiMsisdn. It then builds the request, runs it on
 * the IO scheduler and delivers the result on the Android main thread. Without such a user, these
 * four return an error stream holding IllegalStateException and do not call the backend.
 * userCampaignToken skips the user check.
 */
package com.lordalin.de.fonic.data.attractify.domain

import com.lordalin.de.fonic.data.attractify.api.Act
import io.reactivex.rxjava3.schedulers.Schedulers
import com.lordalin.de.fonic.data.attractify.api.ActResponse
import com.lordalin.de.fonic.data.attractify.api.Action
import com.lordalin.de.fonic.data.attractify.api.Actions
import com.lordalin.de.fonic.data.attractify.api.CampaignToken
import com.lordalin.de.fonic.data.attractify.api.Identify
import com.lordalin.de.fonic.data.attractify.api.Track
import com.lordalin.de.fonic.data.user.BackendRepository
import com.lordalin.de.fonic.data.user.UserSessionManager

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.HashMap

import app.config.toApiMsisdn

class AttractifyUseCase(
    private val userApi: BackendRepository,
    private val userSessionManager: UserSessionManager
) {

    fun act(
        action: Action,
        event: String,
        token: String
    ): Observable<ActResponse> = if (userSessionManager.currentUser != null && userSessionManager.currentUser?.msisdn != null) {
        val apiMsisdn = userSessionManager.currentUser!!.msisdn!!.toApiMsisdn()
        userApi.act(Act.create(action.id, apiMsisdn, event, token))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    } else {
        // The error goes to the subscriber instead of being thrown, so callers handle a missing
        // user in onError.
        Observable.error(IllegalStateException("no user while act"))
    }

    /**
     * tags and view go unchanged into the request, together with the converted msisdn.
     */
    fun actions(tags: List<String>, view: String = ""): Observable<List<Action>> =
        if (userSessionManager.currentUser != null && userSessionManager.currentUser?.msisdn != null) {
            val msisdn = userSessionManager.currentUser!!.msisdn!!.toApiMsisdn()
            userApi.actions(Actions.create(msisdn, tags, view))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        } else {
            Observable.error(IllegalStateException("no user while actions"))
        }

    fun identify(): Completable =
        if (userSessionManager.currentUser != null && userSessionManager.currentUser?.msisdn != null) {
            userApi
                .identify(Identify.create(userSessionManager.currentUser!!.msisdn!!.toApiMsisdn()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        } else {
            Completable.error(IllegalStateException("no user while identifying"))
        }

    /**
     * params is passed as-is into Track, and view becomes its context through Track.create.
     */
    fun track(event: String, params: HashMap<String, Any>, view: String) =
        if (userSessionManager.currentUser != null && userSessionManager.currentUser?.msisdn != null) {
            userApi.track(
                Track.create(
                    userSessionManager.currentUser!!.msisdn!!.toApiMsisdn(),
                    event,
                    params,
                    view
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        } else {
            Completable.error(IllegalStateException("no user while track"))
        }

    /**
     * Unlike the methods above, this needs no logged-in user and sends no msisdn. It uses the same
     * scheduler pairing.
     */
    fun userCampaignToken(): Observable<CampaignToken> {
        return userApi.getCampaignToken()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
