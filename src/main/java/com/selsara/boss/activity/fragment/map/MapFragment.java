/*
 * Shows a map centred on the device location and lists nearby stores for whatever point the map is
 * stopped on. Nothing is set up until the host activity reports the permission result: on grant,
 * the map, reverse geocoder, list and location client are created in that order, and the first
 * location fix moves the camera. Each time the camera stops, its centre is reverse-geocoded; a hit
 * sets the title and asks the backend for nearby stores, which are drawn as markers and listed.
 * mCameraEventLock and mCameraPosition keep to one geocode-plus-store chain at a time, replaying
 * the newest pending position when the chain ends. Tapping a marker floats its name over it, and
 * tapping that label or a list row opens the store's detail content.
 */
package com.selsara.boss.activity.fragment.map;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selsara.boss.R;
import com.selsara.boss.activity.SelsaraActivity;
import com.selsara.boss.api.API;
import com.selsara.boss.api.APICallBack;
import com.selsara.boss.api.Map;
import com.selsara.boss.api.Map.Near;
import com.selsara.boss.item.content.ContentFragment;
import com.selsara.boss.widget.common.RecyclerEmptyHolder;
import com.selsara.boss.widget.util.DiversifyAdapter;

import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

/**
 * Registers itself as the map's location source, camera listener, location listener and geocode
 * listener, so all results come back through the methods below.
 */
public class MapFragment extends ContentFragment implements LocationSource, AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, SelsaraActivity.RequestPermissionsListener {
    private DiversifyAdapter mDiversifyAdapter;
    private RecyclerView mRecyclerView;
    private MapView mMapView;
    private AMap mMap;
    /**
     * True from the start of a reverse geocode until releaseCameraLock runs, covering the backend
     * store request as well.
     */
    private boolean mCameraEventLock;
    /**
     * Newest camera position that arrived while the lock was held; null when nothing is pending.
     */
    private CameraPosition mCameraPosition;
    private AMapLocationClient mLocationClient;
    /**
     * Stores from the latest non-empty backend response; list rows and marker labels index into
     * it.
     */
    private List<Near.Data.Poi> mNearAgency;
    private GeocodeSearch mGeocodeSearch;
    private static final int CREATE = -1;
    private static final int FINISH = -2;
    private static final int OTHER = 0;
    /**
     * Floating label placed over a tapped marker and hidden again when the camera moves.
     */
    private TextView mNearAgencyName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("地图");
        setContentView(inflater, container, R.layout.map);
        // Looked up here because the camera and marker callbacks use it.
        mNearAgencyName = findViewById(R.id.btn_action);
        return getContentView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // All map setup waits for the permission callback rather than running here.
        checkPermission();
    }

    private void checkPermission() {
        // Below Jelly Bean no request is made, so the init steps run only if onPermissionsGranted
        // is called some other way.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
        }
    }

    @Override
    public void onPermissionsGranted() {
        // Order matters: the location fix moves mMap's camera, camera stops call mGeocodeSearch,
        // and results fill mDiversifyAdapter, so all three must exist before initLocation starts a
        // fix.
        initMap();
        initSearch();
        initNearList();
        initLocation();
    }

    @Override
    public void onPermissionsRefused() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("功能正常工作需要一部分权限,但是获取失败,暂时不能使用此功能,请到系统设置中授予相关权限,谢谢");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Not cancelable, so the only way out is the button, which finishes the screen.
        builder.setCancelable(false);
        builder.show();
    }

    private void initMap() {
        mMapView = findViewById(R.id.map);
        // The permission result can come after the fragment's onResume ran with mMapView still
        // null, so the map view is created and resumed here by hand.
        mMapView.onCreate(null);
        mMapView.onResume();
        mMap = mMapView.getMap();
        // Making this the location source means the my-location button calls activate, which
        // starts a new fix.
        mMap.setLocationSource(this);
        mMap.setOnCameraChangeListener(this);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
    }

    private void initSearch() {
        mGeocodeSearch = new GeocodeSearch(getActivity());
        mGeocodeSearch.setOnGeocodeSearchListener(this);
    }

    private void initNearList() {
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new SlideInDownAnimator());
        mRecyclerView.getItemAnimator().setAddDuration(300);
        mRecyclerView.getItemAnimator().setRemoveDuration(300);
        mRecyclerView.setAdapter(mDiversifyAdapter = new DiversifyAdapter(this, mRecyclerView));
    }

    private void initLocation() {
        AMapLocationClientOption aLocationOption = new AMapLocationClientOption();
        // Asks for one recent fix rather than continuous updates; no address is needed because the
        // camera centre is geocoded separately.
        aLocationOption.setOnceLocationLatest(true);
        aLocationOption.setNeedAddress(false);
        mLocationClient = new AMapLocationClient(getActivity());
        mLocationClient.setLocationListener(this);
        mLocationClient.setLocationOption(aLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover calls before permission was granted, or after it was refused.
        if (mMapView != null) mMapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) mMapView.onDestroy();
        if (mLocationClient != null) mLocationClient.onDestroy();
        // Detaches the listener so a late geocode result does not call back into a destroyed
        // fragment.
        if (mGeocodeSearch != null) mGeocodeSearch.setOnGeocodeSearchListener(null);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The listener passed in is not kept; the fix arrives in onLocationChanged, which only
        // moves the camera.
        mLocationClient.startLocation();
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // Zoom level 15; moving the camera ends in onCameraChangeFinish, which starts the
                // nearby lookup.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 15));
            } else {
                show(String.format("定位失败(%d):%s", aMapLocation.getErrorCode(), aMapLocation.getErrorInfo()));
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The label's screen position matches its marker only for the old camera, so it is hidden
        // as soon as the map moves.
        if (mNearAgencyName.getVisibility() == View.VISIBLE) {
            mNearAgencyName.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // While a search is running, only remember the latest position; it is searched once the current one finishes.
        if (mCameraEventLock) {
            mCameraPosition = cameraPosition;
        } else {
            mCameraEventLock = true;
            // Searches within 1000 m of the camera centre; the answer arrives in
            // onRegeocodeSearched.
            mGeocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), 1000, GeocodeSearch.AMAP));
        }
    }

    @Override
    public void onRegeocodeSearched(final RegeocodeResult regeocodeResult, int resultID) {
        // 1000 is the AMap search success code; any other code is shown to the user.
        if (resultID == 1000) {
            List<PoiItem> pois = regeocodeResult.getRegeocodeAddress().getPois();
            if (pois.size() > 0) {
                setTitle(pois.get(0).getTitle());
                // The store lookup uses the queried camera centre, not the first POI's position.
                LatLonPoint point = regeocodeResult.getRegeocodeQuery().getPoint();
                API.ask(Map.class).near(point.getLatitude(), point.getLongitude()).enqueue(new APICallBack<Near>() {
                    @Override
                    public void onSuccess(final Near response) {
                        // Removes the previous markers first; the icon is decoded once and shared
                        // by every marker.
                        mMap.clear();
                        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mMapView.getResources(), R.drawable.map_point));
                        if (response.data.pois != null) {
                            for (Near.Data.Poi poi : response.data.pois) {
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(new LatLng(poi.lat, poi.lng));
                                markerOptions.icon(markerIcon);
                                markerOptions.title(poi.name);
                                mMap.addMarker(markerOptions);
                            }
                        }
                        mMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(final Marker marker) {
                                mNearAgencyName.setText(marker.getTitle());
                                mNearAgencyName.setVisibility(View.VISIBLE);
                                LatLng latLng = marker.getPosition();
                                Point point = mMap.getProjection().toScreenLocation(latLng);
                                // Centres the label over the marker with its bottom edge at the
                                // marker point: a marker at x=500 with a 200 px wide label gives
                                // x=400.
                                mNearAgencyName.setX(point.x - mNearAgencyName.getWidth() / 2);
                                mNearAgencyName.setY(point.y - mNearAgencyName.getHeight());
                                mNearAgencyName.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        for (int i = 0; i < mNearAgency.size(); i++) {
                                            // Matches by title and position, and opens only the
                                            // first store that matches.
                                            if (mNearAgency.get(i).name.equals(marker.getTitle()) && mNearAgency.get(i).lat == latLng.latitude && mNearAgency.get(i).lng == latLng.longitude) {
                                                newContent(AgencyInfoFragment.class, AgencyInfoFragment.getAgencyInfoBundle(mNearAgency.get(i)));
                                                break;
                                            }
                                        }
                                    }
                                });
                                // Returning true consumes the tap, so the map does not run its own
                                // marker handling.
                                return true;
                            }
                        });
                        // The list is rebuilt on every response; an empty or missing store list
                        // becomes a single placeholder row.
                        mDiversifyAdapter.removeAllItems();
                        if (response.data.pois == null || response.data.pois.size() == 0) {
                            mDiversifyAdapter.addItem(RecyclerEmptyHolder.class, "附近没有找到门店\n移动地图试试");
                        } else {
                            // mNearAgency is assigned only here, so after an empty response it
                            // still holds the previous stores.
                            mDiversifyAdapter.addItems(NearAgencyViewHolder.class, mNearAgency = response.data.pois);
                        }
                    }

                    @Override
                    public void accomplish(boolean success) {
                        // The lock is released whatever the flag says.
                        releaseCameraLock();
                    }
                });
                // Returning skips the release below; accomplish releases the lock once the store
                // request ends.
                return;
            } else {
                // With no POIs near the point, the title shows an unknown-location text and no
                // store lookup is made.
                setTitle("未知位置");
            }
        } else {
            show("查询失败:" + resultID);
        }
        // No store lookup was started, so the lock is released here as accomplish does.
        releaseCameraLock();
    }

    /**
     * Only the most recent position saved while busy is searched; the earlier ones are dropped.
     */
    private void releaseCameraLock() {
        mCameraEventLock = false;
        if (mCameraPosition != null) {
            CameraPosition temp = mCameraPosition;
            mCameraPosition = null;
            // With the lock cleared, this call starts a new search at once and takes the lock
            // again.
            onCameraChangeFinish(temp);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Inner class so rows can reach newContent and mNearAgency.
     */
    public class NearAgencyViewHolder extends DiversifyAdapter.DiversifyHolder<Near.Data.Poi> implements View.OnClickListener {
        @ID(R.id.tv_name)
        private TextView name;
        @ID(R.id.tv_address)
        private TextView address;
        @ID(R.id.tv_tel)
        private TextView tel;
        @ID(R.id.tv_agent)
        private TextView agent;
        @ID(R.id.tv_distance)
        private TextView distance;

        protected NearAgencyViewHolder(RecyclerView recyclerView) {
            super(recyclerView, R.layout.map_item);
            itemView.setOnClickListener(this);
        }

        @Override
        protected void bindData(int p, Near.Data.Poi data) {
            name.setText(data.name);
            address.setText(data.address);
            tel.setText(data.tel);
            // Distance is cut to whole metres: 152.8 shows as 152.
            distance.setText((int) data.distance + "米");
            if (data.agentName != null && !data.agentName.equals("")) {
                agent.setText(data.agentName);
                agent.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row layout the same with or without an
                // agent name.
                agent.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // The adapter position indexes mNearAgency directly, because the rows were added from
            // that same list.
            newContent(AgencyInfoFragment.class, AgencyInfoFragment.getAgencyInfoBundle(mNearAgency.get(getAdapterPosition())));
        }
    }
}
