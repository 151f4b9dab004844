/*
 * Wraps blocking Retrofit calls for product descriptions and product rates, each sent through one
 * of four clients built with different media type strings. Each method calls execute on the
 * current thread and returns the parsed body when the HTTP status is 2xx, or null otherwise;
 * network and conversion errors propagate as exceptions. The gets wrap the version number in a
 * GetRequest. The overloads taking a URL pass it on to the interface method.
 */
package com.welvovan.paper.sync;

import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.cyrovia.common.model.GetRequest;
import com.cyrovia.common.model.ProductInsertGeneralRespnse;

import java.util.List;

import retrofit2.Response;

public class ProductServerSync {

    /**
     * Each client is built with its own media type string. Rate upload without a URL uses
     * v5, rate upload with one and both rate downloads use v4, and product calls use v8, or v6
     * when a URL is passed.
     */
    private UserListInterface ProductsAtServerService1 = UserListService.
            createService(UserListInterface.class,"application/x.cyrovia.v5+json");
    private UserListInterface ProductsAtServerService = UserListService.
           createService(UserListInterface.class,"application/x.cyrovia.v4+json");

    private UserListInterface ProductsAtServerServiceV6= UserListService.
            createService(UserListInterface.class,"application/x.cyrovia.v6+json");

    private UserListInterface ProductsAtServerServiceV8 = UserListService.
            createService(UserListInterface.class,"application/x.cyrovia.v8+json");

    /**
     * Blocks until the response arrives, so it cannot run on the Android main thread. A 404 or 500
     * status returns null rather than throwing, and a 2xx reply with no body also yields null.
     */
    public ProductDescGetResponse getProductsFromServer(int version) throws Exception{

        GetRequest versionRequest = new GetRequest(version);
        Response<ProductDescGetResponse> response = ProductsAtServerServiceV8.ProductDescGetServer(versionRequest).execute();
        if(response.isSuccessful()){
            return response.body();
        }
        else{
            return null;
        }
    }
    /**
     * The URL is passed per call to the v6 client.
     */
    public ProductDescGetResponse getProductsFromServer(int version,String url) throws Exception{

        GetRequest versionRequest = new GetRequest(version);
        Response<ProductDescGetResponse> response = ProductsAtServerServiceV6.ProductDescGetServer(versionRequest,url).execute();
        if(response.isSuccessful()){
            return response.body();
        }
        else{
            return null;
        }
    }

    /**
     * Sends the whole list in one request through the v8 client, even when the list is empty; the
     * reply is a product description response.
     */
    public ProductDescGetResponse putProductsAtServer(List<ProductAtServer> rqst) throws  Exception{


        Response<ProductDescGetResponse> response = ProductsAtServerServiceV8.ProductAddServer(rqst).execute();
        if(response.isSuccessful()){
            return response.body();
        }
        else{
            return null;
        }
    }

    /**
     * Same contract as the list upload above, but through the v6 client with the given URL.
     */
    public ProductDescGetResponse putProductsAtServer(List<ProductAtServer> rqst,String url) throws  Exception{


        Response<ProductDescGetResponse> response = ProductsAtServerServiceV6.ProductAddServer(rqst,url).execute();
        if(response.isSuccessful()){
            return response.body();
        }
        else{
            return null;
        }
    }

    /**
     * Returns the general insert response parsed from a 2xx reply; null means any other status.
     */
    public ProductInsertGeneralRespnse putProductRateAtServer(List<ProductRateInsertRequest> rqst) throws  Exception{


        Response<ProductInsertGeneralRespnse> response = ProductsAtServerService1.ProductRatesAddServer(rqst).execute();
        if(response.isSuccessful()){
            return response.body();
        }
        else{
            return null;
        }
    }
    public ProductInsertGeneralRespnse putProductRateAtServer(List<ProductRateInsertRequest> rqst,String url) throws  Exception{


        Response<ProductInsertGeneralRespnse> response = ProductsAtServerService.ProductRatesAddServer(rqst,url).execute();
        if(response.isSuccessful()){
            return response.body();
        }
        else{
            return null;
        }
    }
    /**
     * Both rate downloads use the v4 client, with or without a URL.
     */
    public ProductRateGetResponse getProductRateFromServer(int version) throws Exception{

        GetRequest versionRequest = new GetRequest(version);
        Response<ProductRateGetResponse> response = ProductsAtServerService.ProductRatesGetServer(versionRequest).execute();
        if(response.isSuccessful()){
            return response.body();
        }
        else{
            return null;
        }
    }
    public ProductRateGetResponse getProductRateFromServer(int version,String url) throws Exception{

        GetRequest versionRequest = new GetRequest(version);
        Response<ProductRateGetResponse> response = ProductsAtServerService.ProductRatesGetServer(versionRequest,url).execute();
        if(response.isSuccessful()){
            return response.body();
        }
        else{
            return null;
        }
    }
}
