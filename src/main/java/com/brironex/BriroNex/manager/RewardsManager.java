package com.brironex.BriroNex.manager;

import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener;
import com.brironex.BriroNex.repositories.Resource;
import com.brironex.data.membership.RewardsSummary;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiGetRewardsSummary;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiRewardsSummaryParser;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Keeps the signed-in customer's rewards summary. A successful load is also reported to
 * RewardsManagerListeners; a logout forgets the summary.
 */
public class RewardsManager extends ObservableBase<RewardsManager.RewardsManagerListener> {
    private static RewardsManager sInstance;

    private RewardsSummary mRewardsSummary;
    private ApiGetRewardsSummary mApiGetRewardsSummary;
    private final List<Function1<? super Resource<RewardsSummary>, Unit>> mCallbacks = new ArrayList<>();

    /**
     * UserManager must be initialized first, because the constructor registers with it.
     */
    public static void initialize() {
        if (sInstance == null) {
            sInstance = new RewardsManager();
        }
    }

    public static RewardsManager getInstance() {
        return sInstance;
    }

    private RewardsManager() {
        UserManager.getInstance().addListener(mUserListener);
    }

    private final UserManager.UserListener mUserListener = new SimpleUserListener() {
        @Override
        public void onUserLogin(boolean success) {
            // A signed-in customer's summary is loaded at once: the tabs show Exclusive Deals to members only.
            if (!success) mRewardsSummary = null;
            else getOrLoadRewardsSummary(true);
        }
    };

    public void getOrLoadRewardsSummary(boolean forceReload) {
        getOrLoadRewardsSummary(forceReload, null);
    }

    public void getOrLoadRewardsSummary(Function1<? super Resource<RewardsSummary>, Unit> callback) {
        getOrLoadRewardsSummary(false, callback);
    }

    /**
     * A kept summary answers at once unless forceReload is set. Otherwise callback gets Loading,
     * then the result of the load; a load already running is joined, not repeated.
     */
    public void getOrLoadRewardsSummary(boolean forceReload, Function1<? super Resource<RewardsSummary>, Unit> callback) {
        if (mRewardsSummary != null && !forceReload) {
            if (callback != null) callback.invoke(new Resource.Success<>(mRewardsSummary));
            return;
        }
        if (callback != null) {
            mCallbacks.add(callback);
            callback.invoke(new Resource.Loading<>(null));
        }
        if (mApiGetRewardsSummary != null && mApiGetRewardsSummary.isInProgress()) return;
        mApiGetRewardsSummary = new ApiGetRewardsSummary(mRewardsSummaryCallback);
        mApiGetRewardsSummary.send();
    }

    /**
     * Exclusive deals are a member benefit: they need a loaded summary with a current tier.
     */
    public Boolean canAccessExclusiveDeals() {
        return mRewardsSummary != null && mRewardsSummary.getCurrentTier() != null;
    }

    private void answerCallbacks(Resource<RewardsSummary> resource) {
        List<Function1<? super Resource<RewardsSummary>, Unit>> callbacks = new ArrayList<>(mCallbacks);
        mCallbacks.clear();
        for (Function1<? super Resource<RewardsSummary>, Unit> callback : callbacks) {
            callback.invoke(resource);
        }
    }

    private final ApiCallback<ApiRewardsSummaryParser> mRewardsSummaryCallback = new ApiCallback<ApiRewardsSummaryParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiRewardsSummaryParser parser) {
            mRewardsSummary = parser.getRewardsSummary();
            RewardsManager.this.notifyAll(RewardsManagerListener::onLoadRewardsSummarySuccess);
            answerCallbacks(new Resource.Success<>(mRewardsSummary));
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse errorResponse) {
            answerCallbacks(new Resource.Error<>(errorResponse, null, null));
        }
    };

    public interface RewardsManagerListener {
        void onLoadRewardsSummarySuccess();
    }
}
