/*
 * Retrofit calls for the favourites server, each posting its body wrapped in a Request. Only
 * getFavorites answers with a typed payload: the GetFavoritesResult that FavoriteParseHelper
 * applies locally.
 */
package com.yuntongxun.plugin.favorite.net;

import com.yuntongxun.plugin.favorite.net.model.AddFavorite;
import com.yuntongxun.plugin.favorite.net.model.DeleteFavorite;
import com.yuntongxun.plugin.favorite.net.model.GetFavorites;
import com.yuntongxun.plugin.favorite.net.model.GetFavoritesResult;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The favourites requests of the app's server. */
public interface FavoriteRequestService {

    /**
     * The payload type is Object, so nothing beyond the Response wrapper is mapped to a model.
     */
    @POST("/favorite/addFavorite")
    Call<Response<Object>> addFavorite(@Body Request<AddFavorite> request);

    @POST("/favorite/deleteFavorite")
    Call<Response<Object>> deleteFavorite(@Body Request<DeleteFavorite> request);

    @POST("/favorite/getFavorites")
    Call<Response<GetFavoritesResult>> getFavorites(@Body Request<GetFavorites> request);
}
