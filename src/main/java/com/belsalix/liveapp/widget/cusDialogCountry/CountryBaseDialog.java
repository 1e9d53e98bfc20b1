/*
 * Shows a country dialling-code picker dialog. onPrepare builds allCountries from a stored
 * hot-country list followed by a bundled JSON asset, then copies it into filteredCountries, which
 * the list adapter reads. bindViews wires the on-screen letter keyboard: each button press appends
 * to searchText and the delete frame removes the last character, and every change re-runs
 * filterCountries and refreshes the list. Tapping a row stores that filtered entry's "+code" and
 * name and dismisses; dismiss passes them to the attached DuanXinView when both are non-empty.
 * onPrepare must run before any key press or row click, because both read filteredCountries.
 */
package com.belsalix.liveapp.widget.cusDialogCountry;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.json.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.country.CountryConverter;
import com.belsalix.liveapp.model.AllCountry;
import com.belsalix.liveapp.model.CountryModel;
import com.belsalix.liveapp.util.ResourceUtils;
import com.belsalix.liveapp.widget.itemviewUserAbout.DuanXinView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

// 国家区号选择弹窗
public class CountryBaseDialog extends BaseDialog {
    protected ImageView backgroundImage;
    private ListView countryList;
    protected CountryAdapter countryAdapter;
    /**
     * Full list in load order, hot entries first and asset entries after; searching never changes
     * it, and subclasses read it directly.
     */
    protected ArrayList<CountryModel> allCountries;
    /**
     * Rows that CountryAdapter shows; filterCountries clears and refills it, and row-click
     * positions index into it.
     */
    protected ArrayList<CountryModel> filteredCountries;
    private LinearLayout keyboardLayout;
    private TextView searchInput;
    private TextView searchKeyZ;

    private TextView searchKeyG;

    private TextView emptyHint;

    private CountryItemClickListener itemListener;
    /**
     * Letters typed on the dialog's keyboard; an empty string means no filter.
     */
    private String searchText = "";

    /**
     * Set only by a row click; countryCode includes the leading '+'. The fields are not cleared
     * afterwards, so a later dismiss with no new pick passes the earlier choice again.
     */
    protected String countryName;
    protected String countryCode;
    public DuanXinView smsView;

    public void setSmsView(DuanXinView smsView) {
        this.smsView = smsView;
    }


    @Override
    public void dismiss() {
        // Both values must be present, so closing without picking a row leaves smsView unchanged.
        if (smsView != null && !TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countryCode)) {
            smsView.setCountry(countryCode, countryName);
        }
        super.dismiss();
    }

    @Override
    protected void setupLayout(Context context, int layout) {
        // Views are bound before setContentView. Touches outside do not cancel the dialog, so it
        // closes only through dismiss, for example after a row pick.
        View root = inflateView(context, layout);
        bindViews(root);
        setContentView(root);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void bindViews(View root) {
        LogUtils.debug("CountryTVDialog", "setUpView");

        // Each lookup is null-guarded, so a repeated bindViews keeps the existing views and does
        // not create a second adapter or listener set.
        if (backgroundImage == null) {
            backgroundImage = (ImageView) root
                    .findViewById(R.id.img_country_bg);
        }

        loadBackground();

        if (searchInput == null) {
            searchInput = (TextView) root.findViewById(R.id.tv_nitialsi_hint);
        }
        if (searchKeyZ == null) {
            searchKeyZ = (TextView) root.findViewById(R.id.tv_country_search_z);
            // Colours only the first character of the label.
            applyErrorStyle(searchKeyZ);
        }
        if (searchKeyG == null) {
            searchKeyG = (TextView) root.findViewById(R.id.tv_country_search_g);
            applyErrorStyle(searchKeyG);
        }
        if (countryList == null) {
            countryList = (ListView) root.findViewById(R.id.listview_countrycode);
            countryAdapter = new CountryAdapter(countryList.getContext());
            countryList.setAdapter(countryAdapter);
        }
        if (emptyHint == null) {
            emptyHint = (TextView) root.findViewById(R.id.tv_countrycode_empty);
            // Starts hidden; filterCountries shows it when a search matches nothing.
            emptyHint.setVisibility(View.GONE);
        }

        if (keyboardLayout == null) {
            keyboardLayout = (LinearLayout) root.findViewById(R.id.line_keyboard);
            // The whole keyboard subtree gets its click handlers here, once.
            bindChildClicks(keyboardLayout);
        }
    }

    protected void loadBackground() {
        String uri = ResourceUtils.getScreenImageUri(backgroundImage.getContext());
        ImageLoader.getInstance().displayImage(uri, backgroundImage, LiveApplication.getInstance().getDefaultImageOptions(), null);
    }

    private void applyErrorStyle(TextView textView) {
        // The span runs from index 0 to 1, so the label must have at least one character, or
        // setSpan throws.
        SpannableStringBuilder errorStyle = new SpannableStringBuilder(textView.getText().toString());
        errorStyle.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(textView.getContext(), R.color.login_duanxin_errorhint)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(errorStyle);
    }

    /**
     * Walks the keyboard tree recursively. A child whose class is exactly FrameLayout gets a
     * handler that acts only for the delete id, and its own children are not visited. Other
     * ViewGroups, including FrameLayout subclasses, are descended into. Leaf views that are
     * visible get a handler that appends their Button text.
     */
    private void bindChildClicks(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            LogUtils.debug("parseChild", "view item : " + child.getClass());

            if (child.getClass() == FrameLayout.class) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.country_detele_framelayout) {
                            deleteInput();
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                bindChildClicks((ViewGroup) child);
            } else if (child.getVisibility() == View.VISIBLE) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check is an exact class match, so subclasses of Button are ignored.
                        if (v.getClass() == Button.class) {
                            String text = ((Button) v).getText().toString();
                            LogUtils.debug("parseChild", "text : " + text);
                            // This button is skipped and adds no text.
                            if (v.getId() == R.id.country_nitialsi_gone)
                                return;

                            appendInput(text);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the query one key at a time, e.g. "" then "C" gives "C", then "N" gives "CN", and
     * refilters after every key.
     */
    private void appendInput(String text) {
        if (searchText.length() == 0) {
            searchText = text;
        } else {
            searchText += text;
        }
        searchInput.setText(searchText);
        filterCountries();
    }

    /**
     * Drops the last character. When the query becomes empty, or was already empty, the field
     * shows the hint string instead of blank text. It always refilters, so an empty query restores
     * the full list.
     */
    private void deleteInput() {
        if (searchText.length() != 0) {
            searchText = searchText.substring(0, searchText.length() - 1);
            if (searchText.length() == 0) {
                searchInput.setText(searchInput.getResources().getString(R.string.string_login_duanxin_country_edithint));
            } else {
                searchInput.setText(searchText);
            }
        } else {
            searchInput.setText(searchInput.getResources().getString(R.string.string_login_duanxin_country_edithint));
        }
        filterCountries();
    }

    /**
     * Matches against info[2], the abbreviation, case-sensitively. One typed letter uses a prefix
     * test, so "C" matches "CN" but not "AC"; longer input uses a substring test, so "N" typed
     * after "C" finds "CN". Entries keyed '☆' are excluded whenever any text is typed, so they
     * appear only in the unfiltered list.
     */
    private void filterCountries() {
        filteredCountries.clear();
        if (searchText.length() == 0) {
            filteredCountries.addAll(allCountries);
        } else if (searchText.length() == 1) {
            for (CountryModel model : allCountries) {
                if (model.getCountryInfo()[2].startsWith(searchText) && model.getKey() != '☆') {
                    filteredCountries.add(model);
                }
            }
        } else {
            for (CountryModel model : allCountries) {
                if (model.getCountryInfo()[2].contains(searchText) && model.getKey() != '☆') {
                    filteredCountries.add(model);
                }
            }
        }

        // A search with no matches swaps the list for the empty hint.
        if (filteredCountries.size() == 0) {
            emptyHint.setVisibility(View.VISIBLE);
            countryList.setVisibility(View.GONE);
        } else {
            emptyHint.setVisibility(View.GONE);
            countryList.setVisibility(View.VISIBLE);
        }
        // The adapter reads filteredCountries live, so this refresh is needed after every change.
        countryAdapter.notifyDataSetChanged();

    }

    /**
     * pos indexes filteredCountries, the same list the adapter draws, so the picked entry matches
     * the tapped row.
     */
    private class CountryItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            countryAdapter.notifyDataSetChanged();
            // A char plus a String concatenates, e.g. '+' with "86" gives "+86".
            countryCode = '+' + filteredCountries.get(pos).getCountryInfo()[1];
            countryName = filteredCountries.get(pos).getCountryInfo()[0];
            dismiss();

        }
    }

    @Override
    public void onInit() {
        // Attached only once; countryList must already be bound by bindViews.
        if (itemListener == null) {
            itemListener = new CountryItemClickListener();
            countryList.setOnItemClickListener(itemListener);
        }
        LogUtils.debug("CountryTVDialog", "setUpListener");
    }

    protected void loadHotCountries(){
        String hotCountry =  LiveApplication.getInstance().getPrefs().getString("HOT_COUNTRY");
        if (!(hotCountry == null || TextUtils.isEmpty(hotCountry))){
            // A stored hot-country JSON array is parsed and added first, so hot entries come
            // before the asset list.
            List<AllCountry> countries = LiveApplication.getInstance().getHelper().fromJsonList(hotCountry.toString(),AllCountry[].class);
            if (countries != null) {
                for(AllCountry country:countries){
                    LogUtils.debug("jsonObjecctDefBB",country.toString());
                }
                // Appended before loadCountriesFromAssets runs, so hot entries lead the list.
                allCountries.addAll(CountryConverter.convert(countries));
            }
        }
    }

    @Override
    protected void onPrepare(Context context) {

        // Loading happens only on the first prepare; later calls reuse the same list.
        if (allCountries == null) {
            allCountries = new ArrayList<>();
            loadHotCountries();
            loadCountriesFromAssets(context);
        }
        initFilteredList();
    }

    private void initFilteredList() {
        if (filteredCountries == null) {
            filteredCountries = new ArrayList<>();
        }
        filteredCountries.addAll(allCountries);
    }

    /**
     * Reads the asset line by line and joins the lines without separators. It expects a top-level
     * object with a "RECORDS" array and maps each record to info {country, code, abbr}, with the
     * key set to the first character of keyx, so keyx must be non-empty. An IOException leaves the
     * buffer empty, which shows the error toast and adds nothing.
     */
    protected void loadCountriesFromAssets(Context context) {
        InputStream inputStream = null;

        StringBuffer stringBuffer = new StringBuffer();

        try {
            inputStream = context.getAssets().open("t_aci_country.json");

            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuffer.append(line);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }

        LogUtils.debug("AllCountry", "mCountryJson.toString() " + stringBuffer.toString());
        GsonUtils jsonHelper = new GsonUtils();
        if (!TextUtils.isEmpty(stringBuffer.toString())) {
            JsonParser jsonParser = new JsonParser();

            JsonObject jsonObject = jsonParser.parse(stringBuffer.toString()).getAsJsonObject();

            JsonArray jsonArray = jsonObject.getAsJsonArray("RECORDS");

            List<AllCountry> countries = jsonHelper.fromJsonList(jsonArray.toString(), AllCountry[].class);
            for (AllCountry country : countries) {
                CountryModel model = new CountryModel();
                // Index layout relied on everywhere: 0 is the name, 1 the dialling code without
                // '+', and 2 the abbreviation used for searching.
                String[] info = new String[3];
                info[0] = country.getCountry();
                info[1] = country.getCode();
                info[2] = country.getAbbr();
                model.setKey(country.getKeyx().charAt(0));
                model.setCountryInfo(info);
                allCountries.add(model);
            }
        } else {
            Toast.makeText(context, R.string.str_parse_country_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws filteredCountries rather than a copy; getItem returns the raw info array.
     */
    public class CountryAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        public CountryAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return filteredCountries.size();
        }

        @Override
        public Object getItem(int i) {
            return filteredCountries.get(i).getCountryInfo();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row reuses its holder, so findViewById runs only for new rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.itemview_country_item, null);
                holder.codeView = (TextView) convertView.findViewById(R.id.tv_country_item_code);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_country_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.codeView.setText('+' + filteredCountries.get(i).getCountryInfo()[1]);
            holder.nameView.setText(filteredCountries.get(i).getCountryInfo()[0]);

            return convertView;
        }
    }

    public CountryBaseDialog(Context context, int theme, int viewResId) {
        super(context, theme, viewResId);
    }

    /**
     * Also used by the phone-list adapter in the subclass, whose row layout has the same two ids.
     */
    public static class ViewHolder {
        public TextView codeView;
        public TextView nameView;
    }
}
