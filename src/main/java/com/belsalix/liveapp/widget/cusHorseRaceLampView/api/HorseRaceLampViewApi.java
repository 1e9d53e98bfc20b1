package com.belsalix.liveapp.widget.cusHorseRaceLampView.api;

import com.belsalix.liveapp.widget.cusHorseRaceLampView.model.HorseRaceLampDataModel;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The banner list, relative to RetrofitClient's API base.
 */
public interface HorseRaceLampViewApi {
    /**
     * There is no leading slash, so Retrofit resolves this under the base URL's path rather than
     * the host root.
     */
    @GET("banner")
    Observable<HorseRaceLampDataModel> getHorseRaceLampData();
}
